package com.norvirio.childscontrol;

import android.app.Activity;
import android.content.Intent;

import com.norvirio.childscontrol.control.AccessControl;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void everyScreenOpensWithItsLayout() {
        bindOnServer(true, false);
        Class<?>[] screens = { QRCodeActivity.class, MainpageActivity.class, WaitActivity.class,
                Maininfo.class, AboutUs.class, OpenAuxiliaryActivity.class, ClearDefaultActivity.class,
                EditKidsInfoActivity.class, AppInterceptActivity.class, BrowserActivity.class,
                TransparentActivity.class, BlankLauncherActivity.class, ScanActivity.class,
                com.android.launcher2Test.Launcher.class };
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
        }
        Intent web = new Intent().putExtra("URL", "http://127.0.0.1/").putExtra("TITLE", "答疑");
        Robolectric.buildActivity(WebViewActivity.class, web).setup();
        AccessControl.setBound(0, false);
        Robolectric.buildActivity(EditInformationActivity.class).setup();
        Robolectric.buildActivity(EditStudentInfoActivity.class).setup();
    }
}
