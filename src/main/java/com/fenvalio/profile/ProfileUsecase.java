/*
 * Fetches and posts the user profile at the user/profile endpoint and turns each response into a
 * Result that decides which ProfileListener callback fires. Both calls block and report through
 * the listener held by the inherited base, which must be set before either runs. deserialiseJson
 * reads the JSON body from the JsonString extra and, on success, attaches the parsed ProfileResult
 * under ExtraParamsResult.
 */
package com.fenvalio.profile;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.profile.ProfileResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * The Class ProfileUsecase.
 */
public class ProfileUsecase extends AbstractUseCase<ProfileListener> {

	/** The TAG. */
	private final String TAG = "PROFILE_USE_CASE";

	/**
	 * Instantiates a new profile usecase.
	 */
	public ProfileUsecase() {
		super();
	}

	/**
	 * The activity argument is not used; callers set the listener separately.
	 */
	public ProfileUsecase(ProfileActivity profileActivity) {
		super();
	}

	public void getProfileData() {
		Result result = new Result();
		// Fired before the request so the caller can show progress. Each handled path below then
		// ends in exactly one finish callback.
		getListener().onStartFetchingUserData();

		String url = HttpManager.buildURL("user/profile");
		Log.i(TAG, "URL :" + url);
		HttpGet httpget = new HttpGet(url);

		try {
			result = HttpManager.executeGet(httpget);
			// get Json String
			if (result.isTrue()) {
				// Json String to Object
				result = deserialiseJson(result);
				// A request that succeeds at the HTTP level can still be reported invalid when the
				// body's success flag is false or the body fails to parse.
				if (result.isTrue()) {
					getListener().onFinishSuccessful(result);
				} else {
					getListener().onFinishInvalid(result);
				}
			} else {
				getListener().onFinishInvalid(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.setStatus(false);
            result.setMessage(e.getMessage());
			getListener().onFinishInvalid(result);
		}
	}

	public void postProfileData(String jsonString) {
		Result result = new Result();
		getListener().onStartUpdatingUserData();
		String url = HttpManager.buildURL("user/profile");
		Log.i(TAG, "URL :" + url);
		HttpPost httppost = new HttpPost(url);

		try {

			// Unlike the fetch, the response is parsed without checking executePost's status, so
			// the parse outcome alone picks the callback. Any exception, not only IOException,
			// ends in onFinishInvalidPostData.
			result = HttpManager.executePost(httppost, jsonString);// Json String to Object
			result = deserialiseJson(result);

			if (result.isTrue()) {
				getListener().onFinishSuccessfulPostData(result);
			} else {
				getListener().onFinishInvalidPostData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
            result.setMessage(e.getMessage());
			getListener().onFinishInvalidPostData(result);
		}
	}

	/**
	 * Method used to deserialize API request result as JSONString and set the
	 * extrasParam
	 * 
	 * @param result
	 *            the result
	 * @return the result
	 */
	private Result deserialiseJson(Result result) {
		try {
			Gson gson = new Gson();
			ProfileResult obj_profileResult = gson.fromJson(
					((String) result.getExtras("JsonString")),
					ProfileResult.class);

			// Status and message always come from the body; the parsed object is attached only on
			// success.
			if (obj_profileResult.success) {
				result.setStatus(obj_profileResult.success);
				result.setMessage(obj_profileResult.message);
				result.putExtras("ExtraParamsResult", obj_profileResult);
			} else {
				result.setStatus(obj_profileResult.success);
				result.setMessage(obj_profileResult.message);

			}

		} catch (Exception e) {
			// Any parse failure becomes a false status carrying the exception's message, so
			// callers receive a Result instead of an exception.
			e.printStackTrace();
			result.setStatus(false);
            result.setMessage(e.getMessage());
		}
		return result;
	}
}
