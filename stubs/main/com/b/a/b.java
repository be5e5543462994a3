// Stand-in for an analytics service: every call is written to the log under the tag "Analytics"
// instead of being sent anywhere.
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b {
    public static final String TAG = "Analytics";

    public enum a_2 { E_UM_NORMAL }

    public static void a(boolean catchErrors) {
        Log.i(TAG, "catch errors: " + catchErrors);
    }

    public static void b(boolean debug) {
        Log.i(TAG, "debug: " + debug);
    }

    public static void a(Context context, a_2 scenario) {
        Log.i(TAG, "scenario: " + scenario);
    }

    public static void a(String page) {
        Log.i(TAG, "page start: " + page);
    }

    public static void b(String page) {
        Log.i(TAG, "page end: " + page);
    }

    public static void b(Context context) {
        Log.i(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void a(Context context) {
        Log.i(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String event) {
        Log.i(TAG, "event: " + event);
    }
}
