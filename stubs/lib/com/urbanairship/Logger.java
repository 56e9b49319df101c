/*
 * Stand-in for Urban Airship's Logger (the SDK is not served by any registry): writes to logcat.
 */
package com.urbanairship;

import android.util.Log;

public class Logger {
    public static void info(String message) {
        Log.i("UALib", message);
    }
}
