/*
 * Acts as a home-screen entry that runs its checks on each resume. It first checks the binding
 * state and, if the accessibility service is off, prompts the user to turn it on. It then either
 * guides the user to make this app the default launcher, or sends them on to a home screen. When
 * this app is already the default, useSystemLauncher chooses between a system home app, found by
 * querying HOME activities, and the built-in Launcher class. The first pass through that branch
 * also flips "auto_desktop" from "none" to "true" and starts a config sync. A package add/remove
 * receiver is registered once, after a system home is opened, and released in onDestroy.
 */
package com.norvirio.childscontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.android.launcher2Test.Launcher;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.ConfigSyncer;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.util.PrefUtil;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.receiver.PackageChangeReceiver;

import java.util.List;

/**
 * @info 一个空的launcher
 */
public class BlankLauncherActivity extends BaseActivity {

	/**
	 * Static reference to the most recently created instance; set in onCreate and not cleared in
	 * this class.
	 */
	public static Activity currentActivity;

	/**
	 * Returns true only when accessibility is switched on globally and the enabled-services list
	 * contains this app's package name, compared case-insensitively.
	 */
	@SuppressLint("DefaultLocale")
	private boolean isAccessibilityEnabled() {
		int accessibilityEnabled = 0;
		try {
			accessibilityEnabled = Settings.Secure.getInt(
					getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting leaves the flag at 0, so the method falls through to false.
			e.printStackTrace();
		}

		if (accessibilityEnabled == 1) {
			String services = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (services != null) {
				return services.toLowerCase().contains(getPackageName().toLowerCase());
			}
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
	}
	
    @Override
	protected void onResume() {

		super.onResume();
        // Returning here when not bound skips every later step, including the accessibility
        // prompt.
        if (!AccessControl.isBound(0)) {
			finish();
			return;
		}

         //根据是否开启了无障碍服务
		// 启动引导页面
		if (!isAccessibilityEnabled()) {
			Intent intent = new Intent(this,OpenAuxiliaryActivity.class);
			startActivity(intent);
		}
		
		// 检查launcher名称
		String launcherName = PrefsUtil.getDefaultLauncherPackage(this);
		// A null result and another package's name both count as not being the default, and both
		// lead to the guide.
		if (launcherName == null
				|| !getPackageName().equals(launcherName)) {
        	//没有设置空launcher
			guideDefaultLauncher();
		} else {
			if (PrefsUtil.useSystemLauncher()) {
				openHomeLauncher();
			} else {
				openBuiltInLauncher();
			}

			String desktopState = PrefsUtil.getString(getApplicationContext(),
					"auto_desktop", "none");
			// "none" is only the fallback for a key that was never written, so this sync runs once
			// until another screen rewrites the key; ClearDefaultActivity sets it to "false".
			if (desktopState.equals("none")) {
				PrefsUtil.putString(getApplicationContext(),
						"auto_desktop", "true");
				ConfigSyncer.getInstance().sync();
			}
		}
	}
	
	/**
	 * 打开系统中的其他桌面
	 */
	private void openHomeLauncher() {
		// Picks the first HOME activity that is a system app, whose label lacks "简", and whose
		// package is none of the three listed. An exception during the query leaves no target, and
		// then nothing below runs.
		ComponentName componentName = null;
		try {
			PackageManager pm = this.getPackageManager();
			Intent mIntent = new Intent("android.intent.action.MAIN");
			mIntent.addCategory("android.intent.category.HOME");
			List<ResolveInfo> list = pm.queryIntentActivities(mIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : list) {
				String name = resolveInfo.loadLabel(this.getPackageManager())
						.toString();
				String pkg = resolveInfo.activityInfo.packageName;
				if (PrefsUtil.isSystemApp(this, pkg) && !name.contains("简")
						&& !"com.vivo.childrenmode".equals(pkg)
						&& !"com.bbk.scene.launcher.theme".equals(pkg)
						&& !"com.bbk.scene.tech".equals(pkg)) {
					String activityName = resolveInfo.activityInfo.name;
					componentName = new ComponentName(pkg, activityName);
					break;
				}
			}
		} catch (Exception e) {
			componentName = null;
		}

		if (componentName != null) {

			// A "start_to_set" value of "1" is consumed once (reset to "0") and opens WaitActivity
			// instead of the chosen home screen.
			String temp = PrefUtil
					.getString("start_to_set", "0");
			if ("1".equals(temp)) {
				PrefUtil.putString("start_to_set", "0");
				ActivityLauncher.start(WaitActivity.class);
			} else {
				Intent mIntent3 = new Intent("android.intent.action.MAIN");
				mIntent3.addCategory("android.intent.category.LAUNCHER");
				mIntent3.setComponent(componentName);
				startActivity(mIntent3);
			}

			registerPackageReceiver();
			// Stores the chosen home package under "launcherName".
			PrefsUtil.putString(this, "launcherName",
					componentName.getPackageName());
		}
	}
	
	/**
	 * Keeps later resumes, which call openHomeLauncher again, from registering a second receiver.
	 */
	private boolean receiverUnregistered = true;
	private PackageChangeReceiver packageReceiver;
	private void registerPackageReceiver() {
		if (receiverUnregistered) {
			packageReceiver = new PackageChangeReceiver();
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
			packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
			packageFilter.addDataScheme("package");
			registerReceiver(packageReceiver, packageFilter);
			receiverUnregistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		// packageReceiver is non-null only after registerPackageReceiver ran, so a run that only
		// opened the built-in launcher skips the unregister.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 打开内置的launcher
	 */
	private void openBuiltInLauncher() {

		Intent home = new Intent(this, Launcher.class);
		startActivity(home);
		
	}

	/**
	 * 引导用户将本应用设为默认桌面，必要时显示清除默认的引导界面
	 */
	private void guideDefaultLauncher() {
		// With admin active, AccessPolicy selects the default launcher and this activity stays
		// open; otherwise ClearDefaultActivity takes over and this one finishes.
		boolean isAdmin = PrefsUtil.isAdminActive();
		if (isAdmin)
			AccessPolicy.selectDefaultLauncher();
		else {
			Intent intent = new Intent(this, ClearDefaultActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
