package com.norvirio.childscontrol.tools;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norvirio.childscontrol.ChildsControlApp;
import com.norvirio.childscontrol.receiver.DeviceReceiver;
import com.norvirio.childscontrol.util.PrefUtil;
import com.norvirio.childscontrol.util.PrefsUtil;

/**
 * 默认桌面与设备管理器的设置
 */
public class AccessPolicy {

    public static boolean isDefaultLauncher() {
        Context context = ChildsControlApp.getContext();
        return context.getPackageName().equals(PrefsUtil.getDefaultLauncherPackage(context));
    }

    /**
     * 打开默认桌面的设置，设置后 BlankLauncherActivity 先打开 WaitActivity
     */
    public static void selectDefaultLauncher() {
        PrefUtil.putString("start_to_set", "1");
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChildsControlApp.getContext().startActivity(intent);
    }

    public static boolean isEnabled() {
        return "1".equals(PrefUtil.getString("access_policy", "0"));
    }

    public static void enable() {
        PrefUtil.putString("access_policy", "1");
    }

    /**
     * 清除标记并取消本应用的设备管理器
     */
    public static void reset() {
        PrefUtil.putString("access_policy", "0");
        Context context = ChildsControlApp.getContext();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, DeviceReceiver.class);
        if (dpm.isAdminActive(admin)) {
            dpm.removeActiveAdmin(admin);
        }
    }
}
