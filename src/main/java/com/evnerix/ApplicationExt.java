/*
 * Application subclass that builds one Google Analytics tracker on first request and returns that
 * same instance on every later call; getDefaultTracker is synchronized, so concurrent first calls
 * cannot create two trackers.
 */
package com.evnerix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ApplicationExt extends Application {

    private Tracker mTracker;

    public ApplicationExt() {
    }

    public void onCreate() {
        super.onCreate();
    }

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXX-Y");
        }
        return mTracker;
    }

}
