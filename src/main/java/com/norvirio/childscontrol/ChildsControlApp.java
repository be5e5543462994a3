package com.norvirio.childscontrol;

import android.app.Application;
import android.content.Context;

import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.AppPaths;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.io.File;

/**
 * 保存应用的 Context，并在启动时填写 AppConstants 和 AppPaths
 */
public class ChildsControlApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        AppConstants.versionName = PrefsUtil.getVersionName(this);
        AppConstants.deviceId = PrefsUtil.getDeviceId(this);
        AppConstants.avatarDir = getFilesDir().getAbsolutePath();
        AppPaths.imageDir = getFilesDir() + File.separator + "images";
        new File(AppPaths.imageDir).mkdirs();
        AppPaths.LOG_DIR = getFilesDir() + File.separator + "log";
    }
}
