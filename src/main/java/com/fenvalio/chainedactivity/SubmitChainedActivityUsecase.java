/*
 * Posts the chosen chained activity as JSON to the "study/activity/submit" path and reports
 * through SubmitChainedActivityListener. It runs synchronously on the caller's thread.
 * onStartSubmit fires before the request, and a failed post, a false server success flag, a parse
 * error or any exception all end in onFinishInvalidSubmit.
 */
package com.fenvalio.chainedactivity;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.submitactivity.SubmitActivityResponse;
import com.fenvalio.jsonmodels.submitactivity.SubmitChainedActivityResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;

/**
 * Used to submit chained activity. Specifically called for submitting the chained purchase type activity
 *
 */
public class SubmitChainedActivityUsecase extends
		AbstractUseCase<SubmitChainedActivityListener> {
	private ActivityModel activityModel;
	private static final String TAG = "SubmitChainedActivityUsecase";
	public SubmitChainedActivityUsecase(ActivityModel activityModel) {
		this.activityModel = activityModel;
	}

	public void submitChainedActivity() {
		Result result = new Result();
		getListener().onStartSubmit();

		String url = HttpManager.buildURL("study/activity/submit");

		HttpPost httppost = new HttpPost(url);
		Log.i(TAG, "URL :" + url);

		try {

			String jsonString = getSubmitActivityJSON();
			Log.d(TAG, jsonString);

			// The returned result carries the response body under "JsonString", which
			// deserialiseJson reads.
			result  = HttpManager.executePost(httppost, jsonString);

			if (result.isTrue()) {
				result = deserialiseJson(result);

				if (result.isTrue()) {
					// Only this path puts the parsed response under "ExtraParamsResult", the key
					// the activity reads.
					getListener().onFinishSuccessfulSubmit(result);
				} else {
					getListener().onFinishInvalidSubmit(result);

				}
			} else{
				getListener().onFinishInvalidSubmit(result);
			}
		} catch (Exception e) {

			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidSubmit(result);
		}

	}

	


	private String getSubmitActivityJSON()
	{
		SubmitChainedActivityResult submitChainedActivityResult = new SubmitChainedActivityResult();
		
		// An id of 0 marks a write-in brand, so the name is sent instead of the id, and the unused
		// field stays null.
		if(activityModel.getSelectedStoreORBrand().id != 0)
		{
			submitChainedActivityResult.studyBrand = activityModel.getSelectedStoreORBrand().id+"";
			submitChainedActivityResult.writeInBrand = null;
		}
		else
		{
			submitChainedActivityResult.studyBrand = null;
			submitChainedActivityResult.writeInBrand = activityModel.getSelectedStoreORBrand().name;
		}
		
		// Ids are sent as strings; for example, id 12 becomes "12".
		submitChainedActivityResult.studyActivity = activityModel.getChainedActivity().getSelectedChainedActivity().id+"";
		// The user study and location values come from the static fields in PreferenceHelper, not
		// from the model.
		submitChainedActivityResult.userStudy = PreferenceHelper.USER_STUDY_ID_VAL;
		submitChainedActivityResult.latitude = PreferenceHelper.LATITUDE_VAL;
		submitChainedActivityResult.longitude = PreferenceHelper.LONGITUDE_VAL;		
		submitChainedActivityResult.start_time = activityModel.getActivityStartTime();
		submitChainedActivityResult.end_time = activityModel.getActivityEndTime();
		// This links the chained submission to the main activity's earlier submission.
		submitChainedActivityResult.parentUserActivity = activityModel.getMainSubmittedActivityID() +"";
		
		Gson gson  = new  Gson();
	 	return gson.toJson(submitChainedActivityResult);
	}
	
	private Result deserialiseJson(Result result) {
		try {
			
			Gson gson  = new  Gson();
		 	// A null or empty body makes Gson return null, so data.success throws and the catch
		 	// marks the result as failed.
		 	SubmitActivityResponse data =  gson.fromJson((String)result.getExtras("JsonString"), SubmitActivityResponse.class); 
		 	
		 	if(data.success)
		 	{
		 		result.setStatus(data.success);
		 		result.setMessage(data.message);
		 		result.putExtras("ExtraParamsResult", data);
		 	
		 	}
		 	else
		 	{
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
