/*
 * Tests the geofence watch from start to visit. The dashboard, or a direct start, launches
 * GeofenceSearchService. A simulated device fix makes it search the fake server's study for nearby
 * fences, and each crossing appears as an intent for GeofenceTriggerService. The helpers split
 * that path, so a test can start the watch, read the next transition and, as a separate step, run
 * the trigger service that reports the visit. Transition type 1 is an enter and 2 an exit, and
 * logIn must come first because the search and the visits use the logged-in participant's study.
 */
package com.fenvalio.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fenvalio.AppTestCase;
import com.fenvalio.geofence.service.GeofenceSearchService;
import com.fenvalio.geofence.service.GeofenceTriggerService;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GeofenceWatchTest extends AppTestCase {

    /** Green Grocer Market's door: inside its fence (1) and the Corner Deli's (2), 78 m north. */
    static final double SHOPS_LAT = 40.741, SHOPS_LNG = -73.989;

    /** Starts the watch the way the dashboard does. */
    static GeofenceSearchService watch() {
        // Starting the campaign service only records an intent here. The service itself runs when
        // it is built from that intent below.
        Utilities.startCampaignService(RuntimeEnvironment.getApplication());
        Intent started = startedService(GeofenceSearchService.class);
        assertNotNull("the watch starts", started);
        // startCommand(0, 1) passes no flags and start id 1. The instance is returned so a test
        // can ask its shadow whether it stopped itself.
        return Robolectric.buildService(GeofenceSearchService.class, started).create().startCommand(0, 1).get();
    }

    /** The next transition the watch reports (an intent for GeofenceTriggerService). */
    static Intent transition() {
        Intent[] found = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. Successive calls are
        // expected to give successive transitions, as the first test reads fence 1 and then fence
        // 2.
        waitFor("a geofence transition", () -> (found[0] = startedService(GeofenceTriggerService.class)) != null);
        return found[0];
    }

    /** Runs the trigger service for a transition. */
    static void trigger(Intent transition) {
        Robolectric.buildService(GeofenceTriggerService.class, transition).create().startCommand(0, 1);
    }

    JsonArray visits() {
        // The visits the server recorded for the study's first participant, each listing the
        // fences its search found.
        return server.study().list("participants").get(0).getAsJsonObject().getAsJsonArray("user_geofences");
    }

    @Test
    public void dashboardWatchesAndEnteringAFenceTriggers() throws Exception {
        logIn();
        Robolectric.buildActivity(SideMenuParentActivity.class).setup();
        Intent started = startedService(GeofenceSearchService.class);
        assertNotNull("the dashboard starts the watch", started);
        Robolectric.buildService(GeofenceSearchService.class, started).create().startCommand(0, 1);

        deviceAt(SHOPS_LAT, SHOPS_LNG);
        Intent enter = transition();
        assertEquals(1, enter.getIntExtra("TRANSITION_TYPE", 0));
        // The fix's coordinates travel with the transition and are compared to within 1e-9
        // degrees.
        assertEquals(SHOPS_LAT, enter.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(SHOPS_LNG, enter.getDoubleExtra("LNG", 0), 1e-9);
        assertEquals("1", enter.getStringExtra("LOCATION_ID"));
        assertEquals("2", transition().getStringExtra("LOCATION_ID"));
        // The search found the two shops' fences, not the one 5 km away, and its visit id is kept.
        assertEquals("[1,2]", visits().get(0).getAsJsonObject().get("fences").toString());
        // The visit id is kept both in memory and in the shared preferences, so both read 1.
        assertEquals(1, PreferenceHelper.USER_GEOFENCE_ID_VAL);
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceHelper.PREFERENCESNAME, Context.MODE_PRIVATE)
                .getInt(PreferenceHelper.USER_GEOFENCE_ID_KEY, 0));
    }

    @Test
    public void leavingAFenceSendsExit() throws Exception {
        logIn();
        watch();
        deviceAt(SHOPS_LAT, SHOPS_LNG);
        // Only the enter for fence 1 is reported. The following transition for fence 2 is read and
        // dropped, so the next read is the exit.
        trigger(transition());
        transition();
        // 0.003 degrees of latitude is about 333 m south, outside fence 1.
        deviceAt(SHOPS_LAT - 0.003, SHOPS_LNG);
        Intent exit = transition();
        assertEquals(2, exit.getIntExtra("TRANSITION_TYPE", 0));
        assertEquals("1", exit.getStringExtra("LOCATION_ID"));
        trigger(exit);
        // The exit reaches the server asynchronously, hence the wait. The enter reported earlier
        // must still be listed beside it.
        waitFor("the exit at the server", () -> visits().toString().contains("\"direction\":\"exit\""));
        assertTrue(visits().toString().contains("\"direction\":\"enter\""));
    }

    @Test
    public void searchesAgainOnlyBeyondTheUpdateThreshold() throws Exception {
        logIn();
        watch();
        deviceAt(SHOPS_LAT, SHOPS_LNG);
        transition();
        transition();
        deviceAt(SHOPS_LAT + 0.0004, SHOPS_LNG); // 44 m on, under the study's 100 m
        deviceAt(40.78, -73.96); // Riverside Foods, 5 km away: a new search finds its fence
        // Leaving both shop fences gives two exits before the enter for fence 3. Two visits show
        // that the far move started a second search and the 44 m step did not.
        assertEquals(2, transition().getIntExtra("TRANSITION_TYPE", 0));
        assertEquals(2, transition().getIntExtra("TRANSITION_TYPE", 0));
        Intent enter = transition();
        assertEquals(1, enter.getIntExtra("TRANSITION_TYPE", 0));
        assertEquals("3", enter.getStringExtra("LOCATION_ID"));
        assertEquals(2, visits().size());
    }

    @Test
    public void geofencingOffStopsTheWatch() throws Exception {
        // Gson returns the nested object itself, so changing it edits the study settings that the
        // next login receives.
        JsonObject geofencing = server.study().settings().getAsJsonObject("geofencing");
        geofencing.addProperty("enabled", false);
        logIn();
        // With geofencing off at login, the watch stops itself as soon as it starts.
        assertTrue(shadowOf(watch()).isStoppedBySelf());

        // Turned off while watching (logging out resets it): the next fix stops the watch.
        geofencing.addProperty("enabled", true);
        logIn();
        GeofenceSearchService service = watch();
        // OnReset clears the stored settings, so geofencing reads as off while the service is
        // already running.
        PreferenceHelper.OnReset(RuntimeEnvironment.getApplication());
        deviceAt(SHOPS_LAT, SHOPS_LNG);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The watch stopped before searching, so no visit was recorded.
        assertEquals(0, visits().size());
    }
}
