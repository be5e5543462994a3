package com.norvirio.childscontrol.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norvirio.childscontrol.TransparentActivity;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.http.HttpClient;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLockGate {

    /**
     * 已绑定而设备管理器未激活时，打开激活界面
     */
    public static void check(Activity activity) {
        if (AccessControl.isBound(0) && !PrefsUtil.isAdminActive()) {
            Intent intent = new Intent(activity, TransparentActivity.class);
            intent.putExtra("type", 0);
            activity.startActivity(intent);
        }
    }

    /**
     * 向服务器查询最新版本，有新版本时提示下载
     */
    public static void checkUpdate(final Activity activity, final boolean userStarted) {
        HttpClient.get(ServerApi.url("version"), new ResultCallback() {
            @Override
            public void onFailure(int code, String desc) {
                if (userStarted) {
                    ActivityLauncher.showMessage("检查更新失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(int code, String body) {
                try {
                    JSONObject reply = new JSONObject(body);
                    String newest = reply.getString("versionName");
                    final String url = reply.getString("url");
                    if (compareVersions(newest, AppConstants.versionName) > 0) {
                        new AlertDialog.Builder(activity)
                                .setTitle("发现新版本 " + newest)
                                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else if (userStarted) {
                        ActivityLauncher.showMessage("已是最新版本");
                    }
                } catch (JSONException e) {
                    onFailure(code, body);
                }
            }
        });
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return l - r;
            }
        }
        return 0;
    }
}
