/*
 * Stand-in for the UT analytics SDK (com.ut.mini, not served by any registry): only the members the
 * push SDK's event reporter calls. There is no analytics server here: a hit sent goes to the log.
 */
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    private final String trackId;

    UTTracker(String trackId) {
        this.trackId = trackId;
    }

    public void send(Map<String, String> hit) {
        Log.d("UTTracker", trackId + " " + hit);
    }
}
