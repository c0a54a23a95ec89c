package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics, which is not used here: it hands out trackers that keep the hits
 * they are sent instead of sending them anywhere.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read: the hits stay in the tracker.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
