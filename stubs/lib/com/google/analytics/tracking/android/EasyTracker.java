/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves: takes the context the
 * app hands it; nothing is kept or sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void setContext(Context ctx) {
    }
}
