/*
 * Runs as a started Android service that listens for location fixes and copies the latest latitude
 * and longitude, as strings, into static fields of PreferenceHelper. onCreate registers two
 * listeners, one on the best enabled provider for coarse accuracy and one for fine accuracy, and
 * onDestroy unregisters them. Both listeners share currentLocation and the static availability
 * flags, so whichever callback runs last decides their values. Status callbacks also refresh
 * PreferenceHelper's GPS and network flags. The coarse listener removes itself after a fix
 * reported as worse than 1000 m, leaving the fine listener as the only source of updates.
 */
package com.fenvalio.commons;

import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenvalio.preferences.PreferenceHelper;

public class MILocationService extends Service
{
	private static String TAG = "MILocationService";
	/**
	 * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
	 */
	public static final long DELAY = 1000 * 60 * 5; // 5 Min
	private Location currentLocation;
	private LocationManager locationManager;
	public boolean isGPSEnabled = false;
	public boolean isNetworkEnabled = false;

	/**
	 * Static, so they can be read without a service instance; both start true and are then
	 * overwritten by whichever listener reports last.
	 */
	public static boolean locationAvailable = true;
	public static boolean locationEnabled = true;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "In onStartCommand to launch Location Listener");
		// START_STICKY asks the system to recreate the service if it is killed; listeners are
		// registered in onCreate rather than here, so repeated start commands do not register them
		// again.
		return START_STICKY;
	}

	@Override
	public void onCreate()
	{
		registerLocationListeners();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A listener is null when registration stopped early because there was no LocationManager
		// or no enabled provider, so only listeners that were created are removed.
		if (listenerCoarse != null)
		{
			locationManager.removeUpdates(listenerCoarse);
		}

		if (listenerFine != null)
		{
			locationManager.removeUpdates(listenerFine);
		}
		Log.i(TAG, "In onDestroy for Location Listener");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported, so the service can only be started.
		return null;
	}

	/**
	 * Values are turned into strings by concatenation, e.g. latitude 45.5 becomes "45.5"; a null
	 * location is only logged and leaves the previous values in place.
	 */
	private void updatePrefsWithLocation(Location location)
	{
		if (location != null)
		{
			String locLat = location.getLatitude() + "";
			String locLong = location.getLongitude() + "";

			Log.i(TAG, "Updating with Latitude:" + locLat + " and Longitude:"
					+ locLong);
			PreferenceHelper.LATITUDE_VAL = locLat;
			PreferenceHelper.LONGITUDE_VAL = locLong;
		}
		else
		{
			Log.i(TAG, "Location received as Null");
		}
	}

	private void registerLocationListeners()
	{
		Log.i(TAG, "Regsistering location----");

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria fine = new Criteria();
		fine.setAccuracy(Criteria.ACCURACY_FINE);

		Criteria coarse = new Criteria();
		coarse.setAccuracy(Criteria.ACCURACY_COARSE);

		if (locationManager == null)
		{
			Log.i(TAG, "Location Manager is Null. Cannot retreive anything");
		}
		else
		{
			// With enabledOnly set to true, getBestProvider returns null when no matching provider
			// is enabled, and then no listeners are registered.
			String locBestProvider = locationManager.getBestProvider(coarse, true);

			Log.i(TAG, "locBestProvider----" + locBestProvider);

			if (locBestProvider == null)
			{
				Log.i(TAG, "Location Best Provider is Null. Cannot provide Location");
			}
			else
			{
				// Snapshot of which providers are enabled at registration time; the listeners'
				// status callbacks refresh or clear these flags later.
				PreferenceHelper.canGetLocationWithGPS = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				PreferenceHelper.canGetLocationWithNetwork = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// Seeds the stored coordinates with the last GPS fix so values exist before the
				// first update arrives; this can be null, which updatePrefsWithLocation only logs.
				currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				updatePrefsWithLocation(currentLocation);
				
				// Listeners are created once and reused, so removeUpdates in onDestroy and in the
				// coarse listener refers to the same objects that were registered.
				if(listenerFine == null || listenerCoarse ==null)
				createLocationListeners();

				// The best provider is looked up again for each request; updates come at most
				// every 1000 ms with no minimum distance, and coarse and fine may resolve to the
				// same provider, giving two listeners on it.
				locationManager.requestLocationUpdates(
						locationManager.getBestProvider(coarse, true), 1000, 0,
						listenerCoarse);

				locationManager.requestLocationUpdates(
						locationManager.getBestProvider(fine, true), 1000, 0,
						listenerFine);
			}
		}

	}

	/**
	 * Builds the two listeners; they differ only in what they do with a fix whose accuracy is
	 * worse than 1000 m.
	 */
	private void createLocationListeners()
	{
		this.listenerCoarse = new LocationListener()
		{
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras)
			{
				Log.i(TAG, "Location Best Provider----" + provider);

				// AVAILABLE sets both static flags and re-reads provider state; OUT_OF_SERVICE
				// falls through into TEMPORARILY_UNAVAILABLE, which clears all four flags; any
				// other status value changes nothing.
				switch (status)
				{
					case LocationProvider.AVAILABLE:
						locationAvailable = true;
						locationEnabled = true;

						PreferenceHelper.canGetLocationWithGPS = locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER);

						PreferenceHelper.canGetLocationWithNetwork = locationManager
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

						Log.i(TAG, "Location Coarse AVAILABLE");
						break;

					case LocationProvider.OUT_OF_SERVICE:
						Log.i(TAG, "Location Coarse OUT_OF_SERVICE");
						// falls through
					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						Log.i(TAG, "Location Coarse TEMPORARILY_UNAVAILABLE");
						locationAvailable = false;
						locationEnabled = false;

						PreferenceHelper.canGetLocationWithGPS = false;
						PreferenceHelper.canGetLocationWithNetwork = false;
						break;
				}
			}

			@Override
			public void onProviderEnabled(String provider)
			{
				locationEnabled = true;
				Log.d(TAG, "Location Coarse onProviderEnabled");
			}

			@Override
			public void onProviderDisabled(String provider)
			{
				locationEnabled = false;
				Log.d(TAG, "Location Coarse onProviderDisabled");
			}

			@Override
			public void onLocationChanged(Location location)
			{
				Log.i(TAG, "Location Coarse onLocationChanged");
				currentLocation = location;

				updatePrefsWithLocation(currentLocation);

				// Example: accuracy 1500 m removes this listener for good, while 800 m keeps it
				// registered.
				if (location.getAccuracy() > 1000 && location.hasAccuracy())
				{
					locationManager.removeUpdates(this);
				}
			}
		};

		this.listenerFine = new LocationListener()
		{
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras)
			{
				// Handles status values the same way as the coarse listener, so each listener can
				// overwrite the flags set by the other.
				switch (status)
				{
					case LocationProvider.AVAILABLE:
						locationAvailable = true;
						locationEnabled = true;

						PreferenceHelper.canGetLocationWithGPS = locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER);

						PreferenceHelper.canGetLocationWithNetwork = locationManager
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

						Log.i(TAG, "Location Fine AVAILABLE");
						break;

					case LocationProvider.OUT_OF_SERVICE:
						Log.i(TAG, "Location Fine OUT_OF_SERVICE");
						// falls through
					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						Log.i(TAG, "Location Fine TEMPORARILY_UNAVAILABLE");
						locationAvailable = false;
						locationEnabled = false;

						PreferenceHelper.canGetLocationWithGPS = false;
						PreferenceHelper.canGetLocationWithNetwork = false;
						break;
				}
			}

			@Override
			public void onProviderEnabled(String provider)
			{
				locationEnabled = true;
				Log.d(TAG, "Location Fine onProviderEnabled");
			}

			@Override
			public void onProviderDisabled(String provider)
			{
				locationEnabled = false;
				Log.d(TAG, "Location Fine onProviderDisabled");
			}

			@Override
			public void onLocationChanged(Location location)
			{
				Log.i(TAG, "Location Fine onLocationChanged");
				currentLocation = location;

				updatePrefsWithLocation(currentLocation);

				// Unlike the coarse listener, a fix coarser than 1000 m is only logged; the fine
				// listener stays registered so the service keeps receiving updates.
				if (location.getAccuracy() > 1000 && location.hasAccuracy())
				{
					Log.i(TAG, "Location Fine low accuracy fix");
				}
			}
		};

	}

	/**
	 * Null until createLocationListeners runs.
	 */
	private LocationListener listenerCoarse;
	private LocationListener listenerFine;
}
