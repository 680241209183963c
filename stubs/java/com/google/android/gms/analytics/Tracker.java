// Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker): logs each hit it is
// sent (android.util.Log, tag "GAv4") with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new TreeMap<>(hit);
        if (screenName != null) {
            params.put("&cd", screenName);
        }
        Log.i("GAv4", "hit " + trackingId + " " + params);
    }
}
