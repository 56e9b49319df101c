package com.fenvalio.geofence.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.geofence.GeofenceSearchResult;
import com.fenvalio.jsonmodels.geofence.SALGeofence;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

/**
 * Runs while geofencing is enabled for the study. It follows the device location, fetches the
 * study's geofences around it again whenever the device has moved more than the study's update
 * threshold (metres) from the last search, and starts GeofenceTriggerService each time the device
 * enters or leaves one of those fences.
 */
public class GeofenceSearchService extends Service {

	private static final String TAG = "GeofenceSearchService";

	// GeofenceTriggerService sends 1 as "enter" and any other value as "exit".
	private static final int TRANSITION_ENTER = 1;
	private static final int TRANSITION_EXIT = 2;

	private Context context;
	private LocationManager locationManager;
	private LocationListener locationListener;

	private Location currentLocation;
	/**
	 * Where the last search was started; null until the first fix, and reset after a failed
	 * search so the next fix searches again.
	 */
	private Location searchLocation;
	private ArrayList<SALGeofence> geofences = new ArrayList<SALGeofence>();
	/**
	 * Ids of the fences the device is currently inside.
	 */
	private HashSet<Integer> insideIds = new HashSet<Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.context = GeofenceSearchService.this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!PreferenceHelper.GEOFENCE_ENABLE_VAL) {
			Log.d(TAG, "Geofencing disabled for this study");
			stopSelf();
			return START_NOT_STICKY;
		}
		if (locationListener == null) {
			startWatchingLocation();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
		}
		super.onDestroy();
	}

	private void startWatchingLocation() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				onNewLocation(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};

		// Every real provider is watched, enabled or not, so one switched on later also reports;
		// the passive provider would only repeat their fixes.
		List<String> providers = locationManager.getAllProviders();
		Location newest = null;
		for (String provider : providers) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (newest == null || last.getTime() > newest.getTime())) {
				newest = last;
			}
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}
		if (newest != null) {
			onNewLocation(newest);
		}
	}

	private void onNewLocation(Location location) {
		// Logging out turns geofencing off while the service is running.
		if (!PreferenceHelper.GEOFENCE_ENABLE_VAL) {
			stopSelf();
			return;
		}
		Log.d(TAG, "Location " + location.getLatitude() + "," + location.getLongitude());
		currentLocation = location;

		if (searchLocation == null
				|| location.distanceTo(searchLocation) > PreferenceHelper.GEOFENCE_UPDATE_THRESHOLD_VAL) {
			searchLocation = location;
			new GeofenceSearchTask().execute(location);
		}
		checkTransitions(location);
	}

	private void checkTransitions(Location location) {
		float[] distance = new float[1];
		for (SALGeofence geofence : geofences) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					geofence.latitude, geofence.longitude, distance);
			boolean inside = distance[0] <= geofence.radius;
			if (inside && insideIds.add(geofence.id)) {
				startTrigger(TRANSITION_ENTER, location, geofence);
			} else if (!inside && insideIds.remove(geofence.id)) {
				startTrigger(TRANSITION_EXIT, location, geofence);
			}
		}
	}

	private void startTrigger(int transitionType, Location location, SALGeofence geofence) {
		Log.d(TAG, "Transition " + transitionType + " for geofence " + geofence.id);
		Intent intent = new Intent(context, GeofenceTriggerService.class);
		intent.putExtra("TRANSITION_TYPE", transitionType);
		intent.putExtra("LAT", location.getLatitude());
		intent.putExtra("LNG", location.getLongitude());
		intent.putExtra("LOCATION_ID", String.valueOf(geofence.id));
		context.startService(intent);
	}

	/**
	 * Parses the raw JSON into a GeofenceSearchResult stored under "ExtraParamsResult". A parse
	 * error or a reply without data leaves the status false.
	 */
	private Result deserializeGeofenceSearch(Result result) {
		try {
			Gson gson = new Gson();
			GeofenceSearchResult geofenceSearchResult = gson.fromJson(
					(String) result.getExtras("JsonString"), GeofenceSearchResult.class);
			result.setStatus(geofenceSearchResult.success && geofenceSearchResult.geofenceSearchData != null);
			result.setMessage(geofenceSearchResult.message);
			result.putExtras("ExtraParamsResult", geofenceSearchResult);
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	public class GeofenceSearchTask extends AsyncTask<Location, Void, Result> {

		@Override
		protected Result doInBackground(Location... params) {
			String url = HttpManager.buildURL(PreferenceHelper.PATH_SEARCH_GEOFENCE)
					.replace("{lat}", "" + params[0].getLatitude())
					.replace("{long}", "" + params[0].getLongitude());
			Result result = null;
			try {
				result = HttpManager.executeGet(new HttpGet(url));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (result != null && result.isTrue()) {
				result = deserializeGeofenceSearch(result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result == null || !result.isTrue()) {
				Log.d(TAG, "Geofence search failed");
				searchLocation = null;
				return;
			}
			GeofenceSearchResult geofenceSearchResult = (GeofenceSearchResult) result
					.getExtras("ExtraParamsResult");

			PreferenceHelper.setGeofenceID(geofenceSearchResult.geofenceSearchData.userGeofenceId);
			PreferenceHelper.saveAll(context);

			geofences = new ArrayList<SALGeofence>();
			if (geofenceSearchResult.geofenceSearchData.list != null) {
				geofences.addAll(geofenceSearchResult.geofenceSearchData.list);
			}
			// A fence that is no longer in the list is forgotten without an exit.
			HashSet<Integer> ids = new HashSet<Integer>();
			for (SALGeofence geofence : geofences) {
				ids.add(geofence.id);
			}
			insideIds.retainAll(ids);
			Log.d(TAG, geofences.size() + " geofences, user_geofence_id "
					+ PreferenceHelper.USER_GEOFENCE_ID_VAL);

			checkTransitions(currentLocation);
		}
	}
}
