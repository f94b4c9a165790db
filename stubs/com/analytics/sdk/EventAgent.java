// Stand-in for an analytics SDK that can't be had (its class com.analytics.sdk.EventAgent): each
// event is logged, and nothing is sent anywhere.
package com.analytics.sdk;

import android.content.Context;
import android.util.Log;

public class EventAgent {
    public static void onEvent(Context context, String event) {
        Log.d("EventAgent", "event " + event);
    }
}
