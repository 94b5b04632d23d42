/*
 * Subclass of ApplicationExt whose getDefaultTracker returns this class's own mTracker field in
 * place of the inherited one.
 */
package com.evnerix;

import com.google.android.gms.analytics.Tracker;

public class GA extends ApplicationExt {

    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        return mTracker;
    }

}
