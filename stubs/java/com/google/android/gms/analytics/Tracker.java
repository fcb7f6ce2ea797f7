// Stand-in for the Play services analytics tracker: keeps the screen name and the sent hits in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("screenName", screenName);
        hits.add(hit);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
