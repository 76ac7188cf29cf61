/*
 * Stand-in for the UT analytics SDK (com.ut.mini, not served by any registry): only the members the
 * push SDK's event reporter calls. One tracker per name, kept for the process.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final Map<String, UTTracker> trackers = new HashMap<>();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized UTTracker getTracker(String trackId) {
        UTTracker tracker = trackers.get(trackId);
        if (tracker == null) {
            tracker = new UTTracker(trackId);
            trackers.put(trackId, tracker);
        }
        return tracker;
    }
}
