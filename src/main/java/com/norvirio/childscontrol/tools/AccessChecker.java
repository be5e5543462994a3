package com.norvirio.childscontrol.tools;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norvirio.childscontrol.ChildsControlApp;

/**
 * 本应用的辅助功能（无障碍）服务
 */
public class AccessChecker {

    public static boolean isAccessibilityEnabled() {
        Context context = ChildsControlApp.getContext();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static boolean isAvailable() {
        Context context = ChildsControlApp.getContext();
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
