package com.norvirio.childscontrol.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvirio.childscontrol.ChildsControlApp;

public class ActivityLauncher {
    public static void showMessage(String message) {
        Toast.makeText(ChildsControlApp.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void start(Class<?> activity) {
        Context context = ChildsControlApp.getContext();
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startFrom(Activity caller, Class<?> activity, boolean finishCaller) {
        caller.startActivity(new Intent(caller, activity));
        if (finishCaller) {
            caller.finish();
        }
    }
}
