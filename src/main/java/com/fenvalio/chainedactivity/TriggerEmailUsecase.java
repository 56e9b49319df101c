/*
 * Sends a GET request to "user/trigger-email/{id}" with the chained submission id and reports the
 * outcome through TriggerEmailListener. It runs synchronously on the caller's thread, which in
 * ChainedActivity is a thread with a Looper. onStartTriggerEmail fires before the request, and
 * every failure path ends in onFinishInvalidTriggerEmail.
 */
package com.fenvalio.chainedactivity;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.BaseResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpGet;

public class TriggerEmailUsecase extends AbstractUseCase<TriggerEmailListener>{
	private static final String TAG = "TriggerEmailUsecase";
	public void triggerEmailAPI(String id) {
		getListener().onStartTriggerEmail();
		Result result = new Result();		
		String url = HttpManager.buildURL("user/trigger-email/{id}");
		// The literal {id} in the built URL is replaced, so an id of 57 gives a URL ending in
		// "user/trigger-email/57".
		url = url.replace("{id}", id);
		HttpGet httppost = new HttpGet(url);
		Log.i(TAG, "URL :" + url);
		
		try {
			
			result  = HttpManager.executeGet(httppost);
			
			if (result.isTrue()) {
				result = deserialiseTriggerAPIJson(result);

				if (result.isTrue()) {
					getListener().onFinishSuccessfulTriggerEmail(result);
				} else {
					getListener().onFinishInvalidTriggerEmail(result);

				}
			} else
				getListener().onFinishInvalidTriggerEmail(result);

		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidTriggerEmail(result);
		}
	}
	
	private Result deserialiseTriggerAPIJson(Result result) {
		try {
			Gson gson = new Gson();
			BaseResult data = gson.fromJson(
					(String) result.getExtras("JsonString"),
					BaseResult.class);

			if (data.success) {
				result.setStatus(data.success);
				// If the server returns success with a null or empty message, the fallback
				// instruction is used, so the dialog always has text to show.
				if (data.message != null && !data.message.equals("")) {
					result.setMessage(data.message);
				} else {
					result.setMessage(
							"Please check your e-mail for instructions to forward us your receipt / order confirmation");
				}

			} else {
				// When the server flag is false, its message is passed through as it is, even if
				// it is null.
				result.setStatus(data.success);
				result.setMessage(data.message);
			}

		}

		catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}

}
