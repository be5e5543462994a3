// The start: does the host's part under Robolectric. It runs the backend stand-in on 127.0.0.1,
// points the server_url preference at it, launches the app's MAIN/LAUNCHER activity with the
// Application that the manifest names, and prints what the screen shows.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.norvirio.childscontrol;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.norvirio.childscontrol.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer("1.0", "http://127.0.0.1/download.apk");
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(app, "server_url", server.baseUrl());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, QRCodeActivity.class);
        Activity activity = Robolectric.buildActivity(QRCodeActivity.class, launch).setup().get();

        System.out.println("application: " + app.getClass().getName() + ", backend: " + server.baseUrl());
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
