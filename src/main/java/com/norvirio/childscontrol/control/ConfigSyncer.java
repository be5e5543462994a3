package com.norvirio.childscontrol.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.norvirio.childscontrol.ChildsControlApp;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.http.HttpClient;
import com.norvirio.childscontrol.tools.AccessChecker;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 把本机信息（默认桌面、辅助功能、已安装的应用）上传到服务器
 */
public class ConfigSyncer {
    private static final ConfigSyncer instance = new ConfigSyncer();

    public static ConfigSyncer getInstance() {
        return instance;
    }

    public void sync() {
        final Context context = ChildsControlApp.getContext();
        if ("false".equals(PrefsUtil.getString(context, "need_resend_sysinfo", "true"))) {
            return;
        }
        List<String> apps = new ArrayList<String>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            apps.add(info.activityInfo.packageName);
        }
        RequestParams params = new RequestParams();
        params.put("token", PrefsUtil.getDeviceId(context));
        params.put("launcher", PrefsUtil.getDefaultLauncherPackage(context));
        params.put("accessibility", AccessChecker.isAccessibilityEnabled() ? "1" : "0");
        params.put("apps", TextUtils.join(",", apps));
        HttpClient.post(ServerApi.url("sysinfo"), params, new ResultCallback() {
            @Override
            public void onFailure(int code, String desc) {
            }

            @Override
            public void onSuccess(int code, String body) {
                PrefsUtil.putString(context, "need_resend_sysinfo", "false");
            }
        });
    }
}
