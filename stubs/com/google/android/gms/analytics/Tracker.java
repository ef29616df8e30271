// Stand-in for Google Play Services Analytics' Tracker (play-services-analytics, not available here).
// No analytics service is reached: each hit is recorded in memory, its screen views readable through
// getScreenViews().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Hit parameter key for the screen name, as Analytics names it. */
    static final String SCREEN_NAME = "&cd";

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records the hit, with the current screen name unless the hit names one itself. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (!hit.containsKey(SCREEN_NAME) && screenName != null) {
            hit.put(SCREEN_NAME, screenName);
        }
        hit.put("&tid", trackingId);
        sentHits.add(hit);
    }

    /** Screen names of the screen view hits sent so far, in order. */
    public synchronized List<String> getScreenViews() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> hit : sentHits) {
            if ("screenview".equals(hit.get("&t"))) {
                names.add(hit.get(SCREEN_NAME));
            }
        }
        return names;
    }
}
