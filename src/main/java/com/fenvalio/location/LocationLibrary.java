package com.fenvalio.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.fenvalio.preferences.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps PreferenceHelper's location fields up to date in the background for the whole life of the
 * process, using the framework LocationManager.
 */
public class LocationLibrary {

    private static final String TAG = "LocationLibrary";

    private static LocationManager locationManager;

    /**
     * Registers for periodic updates: the passive provider, which only picks up fixes other apps
     * have already paid for, at most every minimumInterval ms; every real provider (GPS, network)
     * at most every maximumInterval ms, so a fresh fix arrives at least that often. The newest last
     * known fix is stored straight away. Must be called on a thread with a Looper.
     *
     * @throws UnsupportedOperationException when the device has no location provider besides
     *                                       the passive one
     */
    public static void initialiseLibrary(Context context, long minimumInterval, long maximumInterval,
                                         String packageName) throws UnsupportedOperationException {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = new ArrayList<String>(locationManager.getAllProviders());
        boolean hasPassive = providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            throw new UnsupportedOperationException("No location providers on this device");
        }
        Log.i(TAG, "Initialising for " + packageName + " with providers " + providers);

        updateProviderFlags();

        Location newest = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
            locationManager.requestLocationUpdates(provider, maximumInterval, 0, new StoringLocationListener());
        }
        if (hasPassive) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minimumInterval, 0,
                    new StoringLocationListener());
        }
        if (newest != null) {
            storeLocation(newest);
        }
    }

    private static void storeLocation(Location location) {
        Log.i(TAG, "Location from " + location.getProvider() + ": " + location.getLatitude() + ","
                + location.getLongitude());
        // Same decimal-string form MILocationService writes.
        PreferenceHelper.LATITUDE_VAL = location.getLatitude() + "";
        PreferenceHelper.LONGITUDE_VAL = location.getLongitude() + "";
    }

    private static void updateProviderFlags() {
        PreferenceHelper.canGetLocationWithGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        PreferenceHelper.canGetLocationWithNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * One instance per provider, so each registration stands on its own.
     */
    private static class StoringLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            storeLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            updateProviderFlags();
        }

        @Override
        public void onProviderDisabled(String provider) {
            updateProviderFlags();
        }
    }
}
