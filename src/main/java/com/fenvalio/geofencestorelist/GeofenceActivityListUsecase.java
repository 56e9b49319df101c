/*
 * Fetches the study activity list with a GET on the calling thread, parses it into an
 * ActivityListResult and reports to the registered GeofenceActivityListListener. The start
 * callback fires before the request, followed by either the success or the invalid callback. The
 * same Result is also returned to the caller.
 */
package com.fenvalio.geofencestorelist;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.activitylist.ActivityListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class GeofenceActivityListUsecase extends
		AbstractUseCase<GeofenceActivityListListener> {
	
	/**
	 * The void return type makes this an ordinary method rather than a constructor, so instances
	 * come from the implicit default constructor.
	 */
	public void GeofenceActivityListUsecase() {
	}
	
	public Result loadAddActivityList() {
		Result result = new Result();
		final String url = HttpManager.buildURL("study/activities");

		getListener().onStartLoadingGeofenceActivityList();
		final HttpGet httpget = new HttpGet(url);
		
		// Clears the static flag that GeofenceStoreListActivity sets when a poll is opened from
		// the geofence list.
		PreferenceHelper.isFromGeofence = false;

		try {
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				result = deserialiseJson(result);
				if (result.isTrue()) {
					getListener().onFinishSuccessfulGeofenceActivityList(result);
				} else {
					getListener().onFinishInvalidGeofenceActivityList(result);

				}
			} else {
				getListener().onFinishInvalidGeofenceActivityList(result);
			}
		} catch (IOException e) {
			// A network failure also goes to the invalid callback, reusing the empty Result
			// created at the top.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidGeofenceActivityList(result);
		}

		return result;
	}

	/**
	 * The parsed object is stored under "ExtraParamsResult" only on success. A parse failure
	 * leaves status false with the exception message.
	 */
	public Result deserialiseJson(Result result) {
		try {
			Log.v("ACTIVITY LIST RESULT: ", (String) result.getExtras("JsonString"));
			Gson gson = new Gson();
			ActivityListResult activityListResult = gson.fromJson((String) result.getExtras("JsonString"),
					ActivityListResult.class);
			if (activityListResult.success) {
				
												
				result.setStatus(activityListResult.success);
				result.setMessage(activityListResult.message);
				result.putExtras("ExtraParamsResult", activityListResult);
			} else {
																				
				result.setStatus(activityListResult.success);
				result.setMessage(activityListResult.message);

			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

}
