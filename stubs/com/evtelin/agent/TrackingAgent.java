// Stand-in for the usage agent's tracker, which can't be had (its class
// com.evtelin.agent.TrackingAgent): each event is logged, and nothing is sent anywhere.
package com.evtelin.agent;

import android.content.Context;
import android.util.Log;

public class TrackingAgent {
    public static void onEvent(Context context, String event) {
        Log.d("TrackingAgent", "event " + event);
    }
}
