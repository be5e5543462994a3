package com.norvirio.childscontrol;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.util.Arrays;

/**
 * 辅助功能服务：管控开启时，切换到白名单以外的应用就打开拦截界面
 */
public class AppWatchService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null
                || !AccessControl.isBound(0) || !BlockList.isLocked()) {
            return;
        }
        String pkg = event.getPackageName().toString();
        String launcher = PrefsUtil.getString(this, "launcherName", "");
        String[] whitelist = PrefsUtil.getString(this, "Whitelist", "").split(",");
        if (pkg.equals(getPackageName()) || pkg.equals(launcher) || "com.android.systemui".equals(pkg)
                || Arrays.asList(whitelist).contains(pkg)) {
            return;
        }
        Intent intent = new Intent(this, AppInterceptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onInterrupt() {
    }
}
