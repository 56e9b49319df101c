/*
 * Deletes the submitted activity on the server and reports the outcome through CollateralListener.
 * cancelSubmittedActivity blocks on the network call and runs every callback on the thread that
 * called it, so callers run it off the UI thread. It always calls onStartCancelActivity first and
 * then exactly one of the two finish callbacks.
 */
package com.fenvalio.collateral;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.submitactivity.DeleteActivityResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;

public class CollateralUsecase extends AbstractUseCase<CollateralListener> {
	private static final String TAG = "COLLATERAL USE CASE";

	private ActivityModel activityModel;

	/** initialize activity model. */
	public CollateralUsecase(ActivityModel activtModel) {
		this.activityModel = activtModel;
	}

	/** delete the submitted activity on the server and notify the listener. */
	public void cancelSubmittedActivity() {
		getListener().onStartCancelActivity();

		Result result = new Result();
		String url = HttpManager.buildURL("user/activity/delete/{id}");
		// The model's submitted id replaces the {id} placeholder; for example, an id of 17 turns
		// {id} into 17.
		url = url.replace("{id}", activityModel.getMainSubmittedActivityID() + "");
		Log.i(TAG, "URL :" + url);
		HttpPost httppost = new HttpPost(url);

		try {
			// The delete sends an empty body, so only the URL identifies the activity.
			String jsonString = "";
			result = HttpManager.executePost(httppost, jsonString);

			if (result.isTrue()) {
				result = deserialiseJson(result);

				if (result.isTrue()) {
					getListener().onFinishSuccessfullCancel(result);
				} else {
					getListener().onFinishInvalidCancel(result);
				}
			} else {
				getListener().onFinishInvalidCancel(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			// An exception from executePost, from parsing or from the success callback still ends
			// in onFinishInvalidCancel, carrying the exception message.
			getListener().onFinishInvalidCancel(result);
		}
	}

	/** deserialise json String object */
	private Result deserialiseJson(Result result) {
		try {
			Gson gson = new Gson();
			String jsonString = (String) result.getExtras("JsonString");
			DeleteActivityResult deleteActivityResult = gson.fromJson(jsonString, DeleteActivityResult.class);
			if (deleteActivityResult.success) {
				result.setStatus(deleteActivityResult.success);
				result.setMessage(deleteActivityResult.message);
				result.putExtras("ExtraParamsResult", deleteActivityResult);
			} else {
				result.setStatus(deleteActivityResult.success);
				result.setMessage(deleteActivityResult.message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
