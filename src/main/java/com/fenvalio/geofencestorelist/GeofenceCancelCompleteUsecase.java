/*
 * Reports a dismissed geofence to the server by POSTing a JSON body to study/geo-fence/complete,
 * then relays the outcome to a GeofenceCancelCompleteListener. The body is built from static
 * PreferenceHelper values, so it carries whichever geofence and brand ids were stored last, for
 * example by GeofenceStoreListActivity.
 */
package com.fenvalio.geofencestorelist;

import android.util.Log;

import com.fenvalio.commons.Result;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceCancelCompleteUsecase extends
		AbstractUseCase<GeofenceCancelCompleteListener> {

	public void GeofenceCancelCompleteUsecase() {

	}

	public void cancelGeofecnceComplete() {
		getListener().onStartLoadingGeofenceCancelComplete();
		Result mResult = new Result();

		String jsonPostForPoll = createJsonPostForPoll();

		String urlPostAnswer = HttpManager.buildURL("study/geo-fence/complete");
		Log.i("URL :", urlPostAnswer);
		Log.v("jsonPostForPoll", jsonPostForPoll);

		// The static flag is cleared before the request, so it ends up false whether the post
		// succeeds or fails.
		PreferenceHelper.isFromGeofence = false;
		
		HttpPost pollRequestPost = new HttpPost(urlPostAnswer);
		try {
			mResult = HttpManager.executePost(pollRequestPost, jsonPostForPoll);
			if (mResult.isTrue()) {
				deserialiseJson(mResult);
				if (mResult.isTrue()) {
					getListener().onFinishSuccessfulGeofenceCancelComplete(mResult);
				} else {
					getListener().onFinishInvalidGeofenceCancelComplete(mResult);
				}
			} else {
				getListener().onFinishInvalidGeofenceCancelComplete(mResult);
			}

		} catch (Exception e) {
			// Catches every exception. If executePost threw, mResult is still the empty Result
			// created at the start.
			e.printStackTrace();
			mResult.setStatus(false);
			mResult.setMessage(e.getMessage());
			getListener().onFinishInvalidGeofenceCancelComplete(mResult);
		}

	}

	/**
	 * Produces an object such as {"user_geofence_id":…, "study_brand_id":…, "was_dismissed":true}.
	 * A JSONException is only printed, and keys put before it still appear in the string.
	 */
	private String createJsonPostForPoll() {
		JSONObject postInfo = new JSONObject();
		try {
			postInfo.put("user_geofence_id", PreferenceHelper.USER_GEOFENCE_ID_VAL);
			postInfo.put("study_brand_id", PreferenceHelper.study_brand_id);
			postInfo.put("was_dismissed", true);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postInfo.toString();
	}

	/**
	 * Only logs the body; the Result's status and message stay as the request set them.
	 */
	private void deserialiseJson(Result result) {
		Log.v("deserialisePollsJson DATA",(String) result.getExtras("JsonString"));
	}

}
