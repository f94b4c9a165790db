// Stand-in for an analytics SDK that can't be had (its class com.c.a.a_2): each setting and event
// is logged, and nothing is sent anywhere, whatever server address it is given.
package com.c.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final String TAG = "analytics-a";

    public static void c(boolean enabled) {
        Log.d(TAG, "setting c=" + enabled);
    }

    public static void d(boolean enabled) {
        Log.d(TAG, "setting d=" + enabled);
    }

    /** The server address to publish to; kept in the log only. */
    public static void a(String url) {
        Log.d(TAG, "server " + url + " (not contacted)");
    }

    public static void a(Context context, int policy) {
        Log.d(TAG, "policy " + policy);
    }

    public static void a(Context context, String channel) {
        Log.d(TAG, "channel " + channel);
    }

    /** Start of a session. */
    public static void h(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    /** Activity paused. */
    public static void b(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    /** Activity resumed. */
    public static void c(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void d(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void a(Context context, String event, String label, int count) {
        Log.d(TAG, "event " + event + " " + label + " x" + count);
    }
}
