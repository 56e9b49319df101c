/*
 * Turns a geofence transition, delivered as intent extras, into a server trigger request and, when
 * the server reports success, into an alert for the user. onStart builds a GET URL from the
 * transition, the coordinates and the stored user geofence id, then hands it to
 * GeofenceTriggerTask, which runs it off the main thread. onPostExecute parses the body through
 * deserializelGeofenceTrigger. showGeofenceNotification then opens GeoFenceAlertActivity when the
 * app is in the foreground, or posts a notification otherwise. The context field, set in onCreate,
 * is the service itself and is used for every intent and system-service call.
 */
package com.fenvalio.geofence.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.activity.GeoFenceAlertActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class GeofenceTriggerService extends Service {

	private String TAG = "HEGetCampaignService";
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.context = GeofenceTriggerService.this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("Geofence Detection", "onStart");
		
		if (intent != null) {

			// Only a transition type of 1 yields "enter". Every other value, including the 0 that
			// getInt returns when the extra is absent, is sent as "exit".
			int transitionType = intent.getExtras().getInt("TRANSITION_TYPE");
			double lat = intent.getExtras().getDouble("LAT");
			double lng = intent.getExtras().getDouble("LNG");
			String direction;
			if(transitionType == 1){
				direction = "enter";
			}else {
				direction = "exit";
			}
			intent.getExtras().getString("LOCATION_ID");
			String url, urlParameters;
			
			url = HttpManager.buildURL("study/geo-fence/trigger?");
			// The doubles are appended with Java's default formatting, so latitude 12.5, longitude
			// 77.25 and an entry give "latitude=12.5&longitude=77.25&user_geofence_id=<stored
			// id>&direction=enter". The id is whatever the static PreferenceHelper field holds
			// when this line runs.
			urlParameters = "latitude="+lat+"&longitude="+lng+"&user_geofence_id="+PreferenceHelper.USER_GEOFENCE_ID_VAL+"&direction="+direction;
			url += urlParameters;
			Log.d("Geofence Detection", url);
				
			new GeofenceTriggerTask().execute(new String[] { url });

		} else {
			Log.v("HEGETCAMPAIGN SERVICE","CAMPAIGN TYPE ==0");
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		stopSelf();
	}

	/**
	 * Reads the raw body from the "JsonString" extra and copies success and message onto the same
	 * Result. The parsed object is stored under "ExtraParamsResult" even when success is false.
	 * Any exception, such as malformed JSON or a missing body, turns the Result into a failure
	 * carrying the exception message instead of propagating.
	 */
	private Result deserializelGeofenceTrigger(Result result) {
	
		try {
			Gson gson = new Gson();
			String reqJson = (String) result.getExtras("JsonString");
			Log.d("Geofence Detection", reqJson);
			GeofenceTriggerResult geofenceTriggerResult = gson.fromJson(reqJson, GeofenceTriggerResult.class);
			result.setStatus(geofenceTriggerResult.success);
			result.setMessage(geofenceTriggerResult.message);
			result.putExtras("ExtraParamsResult", geofenceTriggerResult);

		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}
	
	public class GeofenceTriggerTask extends
			AsyncTask<String, Void, Result> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Result doInBackground(String... params) {
			HttpGet httpGet = new HttpGet(params[0]);
			Result result = null;

			try {
				result = HttpManager.executeGet(httpGet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Null when the request threw an IOException; onPostExecute then only stops the service.
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {

			if (result != null) {
				result = deserializelGeofenceTrigger(result);

				// Only a body whose success flag is true leads to an alert; failures fall through
				// to stopSelf with nothing shown.
				if (result.isTrue()) {
					
					GeofenceTriggerResult geofenceTriggerResult = (GeofenceTriggerResult) result
							.getExtras("ExtraParamsResult");

					if(geofenceTriggerResult != null)
						showGeofenceNotification(geofenceTriggerResult);
				}

			}
			stopSelf();
		}
	}
	
	private void showGeofenceNotification(GeofenceTriggerResult geofenceTriggerResult){
		
		Log.d("Geofence Detection", "showGeofenceNotification");
		
		if (Utilities.isAppInForeground(context)){
			Log.d("Geofence Detection", "isAppInForeground");
			Intent activityIntent = new Intent(context, GeoFenceAlertActivity.class);
			// Starting an activity from a Service context, which is not an Activity, requires
			// FLAG_ACTIVITY_NEW_TASK.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.putExtra("GEOFENCE_DATA", geofenceTriggerResult.data);
            context.startActivity(activityIntent);
		}else{
			Log.d("Geofence Detection", "BACKGROUND");	
			showNotification(geofenceTriggerResult);
		}
		
		// The service stops here after the alert; onPostExecute also stops it when the request
		// fails.
		stopSelf();
	}
	 private void showNotification(GeofenceTriggerResult geofenceTriggerResult){
			Class<?> mActivity = null;
			try {
				mActivity = Class.forName("com.fenvalio.sidemenu.SideMenuParentActivity");
				
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
	        Intent resultIntent = new Intent(context, mActivity);
	        resultIntent.putExtra("GEOFENCE_DATA", geofenceTriggerResult.data);
	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

	        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	        stackBuilder.addParentStack(mActivity);

	        stackBuilder.addNextIntent(resultIntent);
	        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent is
	        // reused with its extras replaced, so a tap carries the latest GEOFENCE_DATA.
	        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			int icon = R.drawable.app_icon;
	        builder.setSmallIcon(icon)
	        .setContentTitle("FenvaLio")
	        .setContentText(geofenceTriggerResult.data.message)
	        .setAutoCancel(true)
	        .setContentIntent(resultPendingIntent);
	        NotificationManager mNotificationManager =
	        	    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	  // The fixed id 0 makes each new trigger replace the previous notification instead of adding
	  // another; setAutoCancel removes it once tapped.
	  mNotificationManager.notify(0, builder.build());
	    }
}
