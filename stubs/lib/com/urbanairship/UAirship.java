/*
 * Stand-in for Urban Airship's push SDK, which no registry serves: only the call the app makes.
 * takeOff logs that the library was started for this application; there is no push service.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {
    public static void takeOff(Application app) {
        Logger.info("UAirship takeOff for " + app.getPackageName());
    }
}
