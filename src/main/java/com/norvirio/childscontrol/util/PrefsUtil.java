package com.norvirio.childscontrol.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.norvirio.childscontrol.ChildsControlApp;
import com.norvirio.childscontrol.receiver.DeviceReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 应用唯一的 SharedPreferences 文件及与设备相关的查询
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "childscontrol";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 当前默认桌面的包名，没有默认桌面时返回 null
     */
    public static String getDefaultLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * 管控开启时使用内置桌面
     */
    public static boolean useSystemLauncher() {
        return !"1".equals(PrefUtil.getString("isWork", "0"));
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAdminActive() {
        Context context = ChildsControlApp.getContext();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(new ComponentName(context, DeviceReceiver.class));
    }

    /**
     * 本机的设备号：第一次使用时生成并保存，以后不变
     */
    public static String getDeviceId(Context context) {
        String id = getString(context, "device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            putString(context, "device_id", id);
        }
        return id;
    }

    public static void writeToFile(String dir, String name, String text) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            FileWriter writer = new FileWriter(new File(folder, name), true);
            writer.write(text + "\n");
            writer.close();
        } catch (IOException e) {
            LogUtil.error("PrefsUtil", "writeToFile error: " + e);
        }
    }
}
