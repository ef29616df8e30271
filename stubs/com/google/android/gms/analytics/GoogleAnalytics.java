// Stand-in for Google Play Services Analytics' GoogleAnalytics (play-services-analytics, not available here):
// hands out one in-memory Tracker per tracking id for the running application; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context application;
    private final Map<String, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics(Context application) {
        this.application = application;
    }

    /** One instance per application: a new application (e.g. a new test) starts with no hits. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
