package com.norvirio.childscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    private final Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    private static ResolveInfo resolveInfo(String pkg, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.nonLocalizedLabel = "桌面";
        return info;
    }

    /** Adds a home app; the first one added is the default home. */
    private void addHome(String pkg, String activity, boolean system) {
        ResolveInfo info = resolveInfo(pkg, activity);
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        app.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        if (system) {
            shadowOf(this.app.getPackageManager()).installPackage(app);
        }
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(home, info);
    }

    private void enableAccessibility() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.AppWatchService");
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void homeGuidesTheSetupUntilItIsTheDefaultHome() {
        Activity blank = Robolectric.buildActivity(BlankLauncherActivity.class).setup().get();
        assertTrue(blank.isFinishing());

        bindOnServer(true, false);
        addHome("com.android.launcher3", "com.android.launcher3.Launcher", true);
        blank = Robolectric.buildActivity(BlankLauncherActivity.class).setup().get();
        assertEquals(Settings.ACTION_HOME_SETTINGS, nextStarted());
        assertEquals(OpenAuxiliaryActivity.class.getName(), nextStarted());
        assertEquals("1", PrefsUtil.getString(app, "start_to_set", "0"));

        enableAccessibility();
        app.getSystemService(android.app.admin.DevicePolicyManager.class).removeActiveAdmin(
                new android.content.ComponentName(app, com.norvirio.childscontrol.receiver.DeviceReceiver.class));
        blank = Robolectric.buildActivity(BlankLauncherActivity.class).setup().get();
        assertEquals(ClearDefaultActivity.class.getName(), nextStarted());
        assertTrue(blank.isFinishing());
    }

    @Test
    public void defaultHomeOpensTheSystemOrBuiltInLauncherAndSendsSysinfo() throws Exception {
        BackendServer.Child child = bindOnServer(true, false);
        enableAccessibility();
        addHome(app.getPackageName(), BlankLauncherActivity.class.getName(), false);
        addHome("com.android.launcher3", "com.android.launcher3.Launcher", true);
        PrefsUtil.putString(app, "start_to_set", "1");

        Activity blank = Robolectric.buildActivity(BlankLauncherActivity.class).setup().get();
        assertEquals(WaitActivity.class.getName(), nextStarted());
        assertEquals("com.android.launcher3", PrefsUtil.getString(app, "launcherName", ""));
        waitFor(() -> child.sysinfo != null);
        assertEquals(app.getPackageName(), child.sysinfo.get("launcher"));
        assertEquals("1", child.sysinfo.get("accessibility"));

        Robolectric.buildActivity(BlankLauncherActivity.class).setup();
        assertEquals("com.android.launcher3.Launcher", nextStarted());
        BlockList.setLocked(true);
        Robolectric.buildActivity(BlankLauncherActivity.class).setup();
        assertEquals(com.android.launcher2Test.Launcher.class.getName(), nextStarted());

        child.sysinfo = null;
        blank.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        waitFor(() -> child.sysinfo != null);
        assertEquals("false", PrefsUtil.getString(app, "need_resend_sysinfo", ""));
    }

    @Test
    public void clearDefaultAndAccessibilityGuides() throws Exception {
        BackendServer.Child child = bindOnServer(true, false);
        addHome("com.android.launcher3", "com.android.launcher3.Launcher", true);
        ActivityController<ClearDefaultActivity> controller = Robolectric.buildActivity(ClearDefaultActivity.class).setup();
        ClearDefaultActivity clear = controller.get();
        Spanned guide = (Spanned) ((TextView) clear.findViewById(R.id.cleardefault_content2)).getText();
        String highlighted = "";
        for (ForegroundColorSpan span : guide.getSpans(0, guide.length(), ForegroundColorSpan.class)) {
            highlighted += guide.subSequence(guide.getSpanStart(span), guide.getSpanEnd(span)) + "|";
        }
        assertEquals("手动打开设置|清除默认|", highlighted);
        waitFor(() -> child.sysinfo != null);
        assertEquals("false", PrefsUtil.getString(app, "auto_desktop", ""));

        clear.findViewById(R.id.cleardefault_clear).performClick();
        Intent details = shadowOf(clear).getNextStartedActivity();
        assertEquals("package:com.android.launcher3", details.getDataString());
        controller.pause().resume();
        assertEquals(Settings.ACTION_HOME_SETTINGS, nextStarted());
        assertTrue(clear.isFinishing());

        OpenAuxiliaryActivity guide3 = Robolectric.buildActivity(OpenAuxiliaryActivity.class).setup().get();
        click(guide3, R.id.oa_step2);
        assertEquals(R.drawable.auxiliary2, shadowOf(guide3.imgView.getDrawable()).getCreatedFromResId());
        click(guide3, R.id.oa_open);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide3).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsPageShowsTheAccountAndChecksTheSetup() {
        bindOnServer(false, true);
        PrefsUtil.putString(app, "parents_phone", "13800138000");
        Maininfo info = Robolectric.buildActivity(Maininfo.class).setup().get();
        assertEquals("老师账号 :  ", info.accountTitleText.getText().toString());
        assertEquals("13800138000", info.accountText.getText().toString());

        click(info, R.id.mi_auxiliary);
        assertEquals("未检测到辅助功能(无障碍)", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), resolveInfo("com.android.settings", "Settings"));
        click(info, R.id.mi_auxiliary);
        assertEquals(OpenAuxiliaryActivity.class.getName(), nextStarted());
        enableAccessibility();
        click(info, R.id.mi_auxiliary);
        assertEquals("已开启辅助功能", ShadowToast.getTextOfLatestToast());

        addHome("com.android.launcher3", "com.android.launcher3.Launcher", true);
        click(info, R.id.mi_home);
        assertEquals(Settings.ACTION_HOME_SETTINGS, nextStarted());
        click(info, R.id.mi_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted());
        click(info, R.id.mi_about);
        assertEquals(AboutUs.class.getName(), nextStarted());
    }

    @Test
    public void aboutShowsTheVersionAgreementAndUpdates() throws Exception {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals("当前版本:  1.0", about.versionText.getText().toString());
        click(about, R.id.as_deal);
        Intent deal = shadowOf(about).getNextStartedActivity();
        assertEquals("用户使用协议", deal.getStringExtra("TITLE"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, deal).setup().get();
        assertEquals(deal.getStringExtra("URL"), shadowOf((WebView) page.webView).getLastLoadedUrl());

        click(about, R.id.as_update);
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        server.stop();
        server = new BackendServer("2.0", "http://127.0.0.1/new.apk");
        server.start(0);
        PrefsUtil.putString(app, "server_url", server.baseUrl());
        click(about, R.id.as_update);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/new.apk", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void browserKeepsWebLinksInsideAndGoesBack() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).toString().contains("BrowserActivity"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView web = browser.findViewById(R.id.webViewBrowser);
        assertEquals("http://www.chinaedu.com/", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/a");
        assertEquals("https://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123");
        assertEquals("https://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        browser.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
