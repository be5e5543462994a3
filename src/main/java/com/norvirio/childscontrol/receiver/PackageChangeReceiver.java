package com.norvirio.childscontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvirio.childscontrol.control.ConfigSyncer;
import com.norvirio.childscontrol.util.PrefsUtil;

/**
 * 安装或卸载应用后重新上传本机信息
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PrefsUtil.putString(context, "need_resend_sysinfo", "true");
        ConfigSyncer.getInstance().sync();
    }
}
