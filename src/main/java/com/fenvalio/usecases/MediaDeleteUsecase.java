/*
 * Posts a JSON body to the attachment delete endpoint of the selected store or brand and reports
 * the outcome to a MediaDeleteListener. The listener gets onStartPostingData first. It then gets
 * onFinishSuccessful when both the HTTP call and the reply's success flag are true, and
 * onFinishInvalid otherwise, including after any exception.
 */
package com.fenvalio.usecases;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitylogs.MediaDeleteResponse;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.listener.MediaDeleteListener;

import org.apache.http.client.methods.HttpPost;

public class MediaDeleteUsecase extends AbstractUseCase<MediaDeleteListener> {
	private static final String TAG = "MEDIA_DELETE_USECASE";
	public MediaDeleteUsecase(ActivityModel activityModel) {
		this.activityModel = activityModel;
	}

	private ActivityModel activityModel;
	
	/**
	 * getListener() must already return a listener. The {id} placeholder takes the selected store
	 * or brand id, so id 42 gives .../study/activity/42/attachment/delete.
	 */
	public void postMediaData(String jsonString) {
		
		getListener().onStartPostingData();
		Result result = new Result();
		String requestUrl = HttpManager.buildURL("study/activity/{id}/attachment/delete");
		requestUrl = requestUrl.replace("{id}", "" + activityModel.getSelectedStoreORBrand().id);
		Log.i(TAG,"URL :"+requestUrl);
		HttpPost httpPost = new HttpPost(requestUrl);
		try {
			Log.i(TAG,jsonString);
			result = HttpManager.executePost(httpPost, jsonString);
			if (result.isTrue()) {
				
				result = deserialiseJson(result);
				if(result.isTrue()) {
					getListener().onFinishSuccessful(result);
				} else {
					getListener().onFinishInvalid(result);
				}
			} else {
				getListener().onFinishInvalid(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalid(result);
		}
	}
	
	/**
	 * Parses the body kept under "JsonString". Any parse error, or a null body, becomes status
	 * false with the exception message.
	 */
	private Result deserialiseJson(Result result) {
		
		try {
			Gson gson = new Gson();
			MediaDeleteResponse mediaDeleteResponse = gson.fromJson((String)result.getExtras("JsonString"), MediaDeleteResponse.class);
			if (mediaDeleteResponse.success) {
				result.setStatus(mediaDeleteResponse.success);
				result.setMessage(mediaDeleteResponse.message);
				result.putExtras("ExtraParamsResult", mediaDeleteResponse);
			} else {
				result.setStatus(mediaDeleteResponse.success);
				result.setMessage(mediaDeleteResponse.message);
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	
	}
}
