/*
 * Static hooks for session start and end, page views and events; every method body is empty, so
 * calls have no effect.
 */
package com.fenvalio.commons;

import android.app.Activity;

public class Analytics {

    public static void startSession(Activity activity) {
    }

    public static void endSession(Activity activity) {
    }

    public static void logPageView(Activity activity) {
    }

    public static void logEvent(String category, String action, String label) {
    }


}
