// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    boolean mAppOptOut;

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Hits are logged as they are sent, so there is no dispatch to schedule. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /** While opted out, trackers drop their hits. */
    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
