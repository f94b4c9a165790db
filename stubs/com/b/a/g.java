// Stand-in for an analytics SDK that can't be had (its class com.b.a.g): each call is logged, and
// nothing is sent anywhere.
package com.b.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class g {
    private static final String TAG = "analytics-g";

    /** Start of a session. */
    public static void d(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    /** Activity resumed. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    /** Activity paused. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void b(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void a(Context context, String event, Map<String, String> params) {
        Log.d(TAG, "event " + event + " " + params);
    }
}
