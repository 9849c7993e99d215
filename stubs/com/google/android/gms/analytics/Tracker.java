// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Writes each hit to the Android log (tag "Analytics") instead of sending it. */
public class Tracker {
    private final GoogleAnalytics mAnalytics;
    private final String mTrackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
    }

    /** The stand-in collects nothing on its own, so the three collection switches change nothing. */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        if (!mAnalytics.mAppOptOut) {
            Log.i("Analytics", mTrackingId + " " + hit);
        }
    }
}
