package com.fenvalio.elaborationquestions;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestionsResult;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestionsResponse;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for handling service calls to fetch
 * elaboration questions and to submit/post survey responses.
 */
public class ElabQuesUsecase extends AbstractUseCase<ElabQuesListener>{
	
	/**
	 * Application log tag
	 */
	private static final String TAG = "ELAB_USE_CASE";

	/**
	 * Model related to this activity
	 */
	private ActivityModel activityModel;
	
	/**
	 * Constructor
	 */
	public ElabQuesUsecase(ActivityModel activityModel) {
		super();
		this.activityModel = activityModel;

	}
	/**
	 * Directly calls UI implementation to update UI with the questions held by the model.
	 */
	public void getElabQuestions() {	
		getListener().onFinishFetchingElabQuestions(activityModel.getElabQuestionsList());
		
	}
	
	
	
	/**
	 * This method calls poll API with following url study/polls
	 * (or study/poll/{id} when navigating from a notification)
	 * and returns entire information for elaboration questions along
	 * with poll list(first question). 
	 */
	public void getPollsElabQuestions(boolean navigationFromNotification) {
		getListener().onStartServiceCall();
		
		// Instantiating http response entity with default result	
		Result result = new Result();
		String url;
		if(navigationFromNotification)
		{
			url = HttpManager.buildURL("study/poll/{id}");
			// The activity log id fills the {id} placeholder, so a notification opens that one
			// poll instead of the full list.
			url = url.replace("{id}", "" + activityModel.getActivityLogObject().getActivityLogId());
		}
		else
		{
			url = HttpManager.buildURL("study/polls");
		}
		
		Log.i(TAG, "URL :" + url);

		HttpGet httpget = new HttpGet(url);
		try {
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				
				// Getting response in the result from service will convert to JSON object
				result = deserialisePollsJson(result);

				// Checked again because deserialisation can turn a successful HTTP result into a
				// failure when the body has success false or cannot be parsed.
				if (result.isTrue()) {
					
					ElabQuestionsResult elabQuestionsResult = (ElabQuestionsResult) result
							.getExtras("ExtraParamsResult");

					activityModel.setElabQuestionsList(elabQuestionsResult.elabQuestionsData.elabQuesList);
					getListener()
					.onFinishFetchingElabQuestions(activityModel.getElabQuestionsList());
				} else {
					getListener().onFinishInvalid(result);
				}
			} else {
				getListener().onFinishInvalid(result);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();

			// Setting failure result in result object
			result.setStatus(false);
			result.setMessage(ioException.getMessage());
			
			getListener().onFinishInvalid(result);
		}		
	
	}
	
	/**
	 * This method posts the geofence completion to study/geo-fence/complete
	 * and returns entire information for elaboration questions. 
	 */
	public void getPollsElabQuestionsFromGeofence() {
		getListener().onStartServiceCall();
		
		// Instantiating http response entity with default result	
		Result result = new Result() ;
		
		String jsonPost = createJsonPostForPoll();
		String url = HttpManager.buildURL("study/geo-fence/complete");				
		Log.i(TAG, "URL :" + url);
		Log.v("jsonPostForPoll", jsonPost);
		// The flag is cleared before the request is sent, so it stays cleared even when the post
		// fails.
		PreferenceHelper.isFromGeofence = false;
		HttpPost httpPost = new HttpPost(url);
		try {
			result = HttpManager.executePost(httpPost, jsonPost);
			if (result.isTrue()) {
				
				// Getting response in the result from service will convert to JSON object
				result = deserialisePollsJson(result);

				if (result.isTrue()) {
					
					ElabQuestionsResult elabQuestionsResult = (ElabQuestionsResult) result
							.getExtras("ExtraParamsResult");
					
					// Using the question list delivered in quesList
					elabQuestionsResult.elabQuestionsData.elabQuesList =  elabQuestionsResult.elabQuestionsData.quesList;

					activityModel.setElabQuestionsList(elabQuestionsResult.elabQuestionsData.elabQuesList);
					getListener()
					.onFinishFetchingElabQuestions(activityModel.getElabQuestionsList());
				} else {
					getListener().onFinishInvalid(result);
				}
			} else {
				getListener().onFinishInvalid(result);
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();

			// Setting failure result in result object
			result.setStatus(false);
			result.setMessage(Exception.getMessage());
			
			getListener().onFinishInvalid(result);
		}		
	
	}
	
	/**
	 * Builds the geofence completion body from values held in PreferenceHelper, always with
	 * was_dismissed false.
	 */
	private String createJsonPostForPoll() {
		JSONObject jsonPost = new JSONObject();	
		
		try {
			jsonPost.put("user_geofence_id", PreferenceHelper.USER_GEOFENCE_ID_VAL);
			jsonPost.put("study_brand_id", PreferenceHelper.study_brand_id);
			jsonPost.put("was_dismissed", false);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonPost.toString();
	}
	
	
	/**
	 * This method accepts result object and deserializes the data.
	 * Returns the result containing deserialized information  
	 * 
	 * @param result
	 * @return result
	 */	
	private Result deserialisePollsJson(Result result) {
		try {	
			Log.v("deserialisePollsJson DATA", (String) result
					.getExtras("JsonString"));
			// Instantiating GSON instance
			Gson gson = new Gson();

			// Deserialising JSON data to Java classes
			ElabQuestionsResult elabQuestionsResponse = gson.fromJson((String) result
					.getExtras("JsonString"), ElabQuestionsResult.class);

			// ExtraParamsResult is stored only on success, so callers must check isTrue before
			// reading it.
			if (elabQuestionsResponse.success) {
				
				result.setStatus(elabQuestionsResponse.success);
				result.setMessage(elabQuestionsResponse.message);
				result.putExtras("ExtraParamsResult", elabQuestionsResponse); 

			} else {
				result.setStatus(elabQuestionsResponse.success);
				result.setMessage(elabQuestionsResponse.message);
			}
		} catch (Exception exception) {
			exception.printStackTrace();

			// Setting failure result in result object
			result.setStatus(false);
			result.setMessage(exception.getMessage());
		}
		return result;
	}
	
	/**
	 * This method posts user responses to the server. 
	 */
	public void postElabQuestions() {
		// notifying activity to start loading state
		getListener().onStartServiceCall();

		
		// Instantiating http response entity with default result	
		Result result = new Result();
		String url = HttpManager.buildURL("study/elaboration/submit");
		
		Log.i(TAG, "URL :" + url);
				
		HttpPost httppost = new HttpPost(url);		
				
		try {				
			 // The body is the model's current answers as JSON, so answers must be stored in the
			 // model before posting.
			 String postData = activityModel.getElabQuestionModel().getJSON();
			 Log.d(TAG, postData);
			 result = HttpManager.executePost(httppost, postData);		
			
			if (result.isTrue()) {
				
				// Getting response in the result from service will convert to JSON object
				result = deserialiseJson(result);
				
				// A success from the server reports through onFinishPosting; every failure, HTTP
				// or parsed, goes to onFinishInvalid.
				if(result.isTrue()){
					getListener().onFinishPosting(result);	
				}else{
					getListener().onFinishInvalid(result);
				}			
			} else {
				getListener().onFinishInvalid(result);
			}
		} catch (Exception exception) {
			exception.printStackTrace();

			// Setting failure result in result object
			result.setStatus(false);
			result.setMessage(exception.getMessage());
			getListener().onFinishInvalid(result);
		}	
	}
	
	/**
	 * This method accepts result object and deserializes the data.
	 * Returns the result containing deserialized information  
	 * 
	 * @param result
	 * @return result
	 */	
	private Result deserialiseJson(Result result) {
		try {				
			// Instantiating GSON instance
			Gson gson = new Gson();
			Log.v("getPollsElabQuestions DATA", (String) result
					.getExtras("JsonString"));
			// Deserialising JSON data to Java classes
			SubmitElabQuestionsResponse elabQuestionsResponse = gson.fromJson(
					(String) result.getExtras("JsonString"),
					SubmitElabQuestionsResponse.class);

			// Same contract as deserialisePollsJson but for the submit response type.
			if (elabQuestionsResponse.success) {				
				result.setStatus(elabQuestionsResponse.success);
				result.setMessage(elabQuestionsResponse.message);
				result.putExtras("ExtraParamsResult", elabQuestionsResponse);				
			} else {
				result.setStatus(elabQuestionsResponse.success);
				result.setMessage(elabQuestionsResponse.message);				
			}
		} catch (Exception exception) {
			exception.printStackTrace();

			// Setting failure result in result object
			result.setStatus(false);
			result.setMessage(exception.getMessage());
		}
		return result;
	}
	
}
