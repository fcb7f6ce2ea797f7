/*
 * Application class the screens cast getApplication() to; getDefaultTracker builds one Analytics
 * Tracker on its first call and returns that same tracker afterwards, synchronized so concurrent
 * first calls share one.
 */
package com.taltania.mobilelivetv;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private static final String TRACKING_ID = "UA-0000000-0";
    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
