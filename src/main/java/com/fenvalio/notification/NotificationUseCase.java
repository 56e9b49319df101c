/*
 * Runs the notification screen's three blocking server calls and reports them through the
 * NotificationListener registered with setListener: loading activity details for a log id, posting
 * notification ids as read, and posting a rating choice. Each method waits on HttpManager and
 * calls the listener on the calling thread before returning, so callers run them on worker
 * threads, as NotificationActivity does. Details responses are parsed with Gson into
 * ActivityDetailsResult, which the success callback finds under ExtraParamsResult.
 */
package com.fenvalio.notification;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsResult;
import com.fenvalio.jsonmodels.notifications.PostNotificationRead;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class NotificationUseCase extends AbstractUseCase<NotificationListener>
{

	public NotificationUseCase()
	{
		super();
	}

	/**
	 * Must run off the UI thread; it blocks on the network and calls the listener directly. An
	 * IOException gives the invalid finish callback.
	 */
	public Result loadReceiptDetailsData(ActivityModel activityModel)
	{
		Result result = new Result();

		// Notify start of receipt details api hit.
		getListener().onStartLoadReceiptDetails();

		String url = HttpManager.buildURL("user/activity/{id}");
		// The log id replaces the placeholder after the URL is built, so for log id 42 the {id} in
		// the built URL becomes 42.
		url = url.replace("{id}", ""+activityModel.getActivityLogObject().getActivityLogId());

		HttpGet httpget = new HttpGet(url);
		// Only IOException is caught; any other exception from the request propagates to the
		// caller with no finish callback.
		try
		{
			result = HttpManager.executeGet(httpget);

			if(result.isTrue())
			{
				// After a successful HTTP call, the outcome then depends on the JSON's own success
				// flag.
				result = deserialiseJson(result);

				if (result.isTrue())
				{
					// Notify success return of json response to the listener.
					getListener().onFinishSuccessfulLoadReceiptDetails(result);
				}
				else
				{
					// Notify failed result of json response to the listener.
					getListener().onFinishInvalidLoadReceiptDetails(result);
				}
			}
			else
			{
				// Notify failed result to the listener.
				getListener().onFinishInvalidLoadReceiptDetails(result);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidLoadReceiptDetails(result);
		}

		return result;
	}

	private static Result deserialiseJson(Result result)
	{
		try
		{
			Gson gson = new Gson();
			// A null body gives null from Gson, and the success read then throws, caught below as
			// status false.
			ActivityDetailsResult activityDetailsResult = gson.fromJson((String ) result.getExtras("JsonString"), ActivityDetailsResult.class);
			if(activityDetailsResult.success)
			{
				result.setStatus(activityDetailsResult.success);
				result.setMessage(activityDetailsResult.message);
				// The parsed object is stored only on success, which is where
				// onFinishSuccessfulLoadReceiptDetails reads it.
				result.putExtras("ExtraParamsResult", activityDetailsResult);
			}
			else
			{
				result.setStatus(activityDetailsResult.success);
				result.setMessage(activityDetailsResult.message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	public Result postNotificationRead(PostNotificationRead notificationRead)
	{
		Result result = new Result();
		getListener().onStartPostRead();

		String url = HttpManager.buildURL("user/notifications/read");
		HttpPost httppost = new HttpPost(url);

		try
		{
			Gson gson = new Gson();
			// The body is the Gson JSON of the PostNotificationRead, whose ids list
			// NotificationActivity fills with the tapped notification's id.
			String strJson  = gson.toJson(notificationRead);
			Log.d("postNotificationRead","PostReadJson: "+strJson);
			result = HttpManager.executePost(httppost, strJson);
			if(result.isTrue())
				getListener().onFinishSuccessfulPostRead(result);
			else
				getListener().onFinishInvalidPostRead(result);
		}
		catch(Exception e)
		{
			// An exception only sets status and message; neither finish callback runs, so the list
			// is not reloaded.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * ratingNotificationResult comes from the rate dialog, 2 for Rate and 1 for not now, and is
	 * sent as a JSON object holding only that number, such as {"ratingNotificationResult":2}.
	 */
	public Result postAppRateStatus(String linkID, int ratingNotificationResult)
	{
		Result result = new Result();

		getListener().onStartPostRatingResult();

		String urlRatingNotificationResult = HttpManager.buildURL("user/set-did-rate/{id}");

		// linkID fills the id placeholder in the path; it is the linkId carried by the tapped row.
		urlRatingNotificationResult = urlRatingNotificationResult.replace("{id}", linkID);

		try
		{
			HttpPost httpPost = new HttpPost(urlRatingNotificationResult);

			JSONObject ratingAppJsonObject = new JSONObject();
			ratingAppJsonObject.put("ratingNotificationResult", ratingNotificationResult);
			String ratingAppJsonString = ratingAppJsonObject.toString();
			Log.d("postAppRateStatus","ratingAppJsonString : "+ratingAppJsonString);

			result = HttpManager.executePost(httpPost, ratingAppJsonString);
			if(result.isTrue())
			{
				getListener().onFinishSuccessfulPostRatingResult(result);
			}
			else
			{
				getListener().onFinishInvalidPostRatingResult(result);
			}
		}
		catch (Exception e)
		{
			// Exceptions, including JSON building errors, only set status and message, with no
			// finish callback.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}
}
