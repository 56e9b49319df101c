/*
 * Checks that device fixes reach the coordinates PreferenceHelper holds, through two paths: the
 * app-wide location library started with the application, and the MILocationService that the
 * dashboard starts. A further test checks that setting up the library copes with a device that has
 * no providers.
 */
package com.fenvalio.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fenvalio.AppTestCase;
import com.fenvalio.FenvaLioApplication;
import com.fenvalio.commons.MILocationService;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LocationTest extends AppTestCase {

    @Test
    public void appStartFollowsTheDevice() {
        deviceAt(40.741, -73.989);
        // Coordinates are stored as strings, in the form the fix gave them.
        assertEquals("40.741", PreferenceHelper.LATITUDE_VAL);
        assertEquals("-73.989", PreferenceHelper.LONGITUDE_VAL);
        assertTrue(PreferenceHelper.canGetLocationWithGPS);
    }

    @Test
    public void deviceWithoutProvidersStillStarts() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(manager).removeProvider(LocationManager.NETWORK_PROVIDER);
        // The listeners are counted before the second setup, so the check is relative to whatever
        // the application start registered.
        int listening = shadowOf(manager).getLocationUpdateListeners().size();
        ((FenvaLioApplication) RuntimeEnvironment.getApplication()).initLocationLibrary();
        // With neither the GPS nor the network provider present, initLocationLibrary must return
        // without error and register no new listener.
        assertEquals(listening, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void screensServiceFollowsTheDevice() throws Exception {
        logIn();
        Robolectric.buildActivity(SideMenuParentActivity.class).setup();
        Intent started = startedService(MILocationService.class);
        assertNotNull("the dashboard starts the location service", started);
        Robolectric.buildService(MILocationService.class, started).create().startCommand(0, 1);
        deviceAt(40.741, -73.989);
        // 10 s later: the app-wide library waits its interval, the screens' service passes it on.
        deviceAt(40.78, -73.96);
        // The stored position is the second fix, passed on by MILocationService.
        assertEquals("40.78", PreferenceHelper.LATITUDE_VAL);
        assertEquals("-73.96", PreferenceHelper.LONGITUDE_VAL);
    }
}
