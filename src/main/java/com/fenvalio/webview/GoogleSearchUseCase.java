/*
 * Performs two blocking network calls and reports each one's progress to the attached
 * GoogleSearchListener. loadGoogleHtml fetches a URL and hands the body to the listener.
 * postMetaData serialises search metadata to JSON and posts it for the activity's submitted ID.
 * Each method signals a start callback first, then exactly one success or failure callback. The
 * listener must be set before either method is called, and both should run off the UI thread
 * because they wait on the network.
 */
package com.fenvalio.webview;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.googlesearch.PostMetaData;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class GoogleSearchUseCase extends AbstractUseCase<GoogleSearchListener>{

	private static final String TAG = "GoogleSearchUseCase";

	public void loadGoogleHtml(String url)
	{
		Result result = new Result();
		getListener().onStartLoadHtml();

		HttpGet httpget = new HttpGet(url);

		try {
			result = HttpManager.executeGet(httpget);
			if(result.isTrue())
			{
				// The response body is read from the "JsonString" extra even though it is HTML
				// here.
				String response=(String) result.getExtras("JsonString");
				getListener().onFinishSuccessfulLoadHtml(result,response);
			}else{
				getListener().onFinishInvalidLoadHtml(result);
			}
		} catch (Exception e) {
			// A thrown exception is reported through the same failure callback as a non-true
			// result, with the exception message.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidLoadHtml(result);
		}
	}

	public Result postMetaData(ActivityModel activityModel,PostMetaData postMetaData)
	{
		Result result = new Result();
		getListener().onStartPostMetaData();

		String url=HttpManager.buildURL("study/activity/{id}/metadata");
		// For a main submitted activity ID of 42, the path part becomes
		// study/activity/42/metadata.
		url=url.replace("{id}", ""+activityModel.getMainSubmittedActivityID());
		HttpPost httppost= new HttpPost(url);

		try {
			String strJson = new Gson().toJson(postMetaData);
			// Boolean values are rewritten as numbers, so {"x":true,"y":false} is sent as
			// {"x":1,"y":0}.
			strJson=strJson.replace(":true", ":1");
			strJson=strJson.replace(":false", ":0");
			
			Log.d(TAG, "PostReadJson: "+strJson);

			result=HttpManager.executePost(httppost, strJson);
			if(result.isTrue()){
				getListener().onFinishSuccessfulPostMetaData(result);
			}else{
				getListener().onFinishInvalidPostMetaData(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidPostMetaData(result);
		}

		return result;
	}

}
