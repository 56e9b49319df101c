/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves: keeps the context the
 * app hands it; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private Context context;

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
