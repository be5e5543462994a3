package com.norvirio.childscontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息：lock 开关管控并更新白名单，unbind 解除绑定
 */
public class JPushReceiver extends BroadcastReceiver {
    private static LockListener lockListener;

    public interface LockListener {
        void onLockChanged(String state);

        void onDisengage();
    }

    public static void setLockListener(LockListener listener) {
        lockListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            return;
        }
        try {
            JSONObject message = new JSONObject(intent.getStringExtra("cn.jpush.android.MESSAGE"));
            String type = message.getString("type");
            if ("lock".equals(type)) {
                String isWork = message.getString("isWork");
                PrefsUtil.putString(context, "Whitelist", message.optString("Whitelist", ""));
                BlockList.setLocked("1".equals(isWork));
                if (lockListener != null) {
                    lockListener.onLockChanged(isWork);
                }
            } else if ("unbind".equals(type)) {
                AccessControl.setBound(0, false);
                PrefsUtil.putString(context, "isGetNickName", "0");
                PrefsUtil.putString(context, "child_childname", "");
                PrefsUtil.putString(context, "parents_phone", "");
                PrefsUtil.putString(context, "child_childid", "0");
                PrefsUtil.putString(context, "isWork", "0");
                PrefsUtil.putString(context, "Whitelist", "");
                if (lockListener != null) {
                    lockListener.onDisengage();
                }
            }
        } catch (JSONException e) {
        }
    }
}
