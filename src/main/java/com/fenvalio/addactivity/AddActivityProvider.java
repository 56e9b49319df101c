/*
 * Fetches the study's activity list from the server and turns it into list rows for the
 * add-activity screen. loadAddActivityList runs the GET, passes the response to deserialiseJson,
 * and then reads the parsed object that deserialiseJson stored in the Result under
 * "ExtraParamsResult". It also writes the study id into the static
 * PreferenceHelper.USER_STUDY_ID_VAL and hands the full activity list to the ActivityModel.
 */
package com.fenvalio.addactivity;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.activitylist.ActivityListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

/**
 * This class supports loading and enumerating data for an AddActivity activity.
 */

public class AddActivityProvider {
	
	/**
	 * Returns the HTTP Result unchanged when the request fails, and the parsed Result otherwise;
	 * an IOException becomes status false with the exception message.
	 */
	public static Result loadAddActivityList(ListHelper.RowItemFoundListener listener, ActivityModel activityModel) {
		Result result = new Result();
		String url = HttpManager.buildURL("study/activities");
		HttpGet httpget = new HttpGet(url);
		try {
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				result = deserialiseJson(result);
				if (result.isTrue()) {
					ActivityListResult activityListResult = (ActivityListResult) result
							.getExtras("ExtraParamsResult");
					// Stored as a string by concatenating with "", so a numeric id such as 42
					// becomes "42".
					PreferenceHelper.USER_STUDY_ID_VAL = "" + activityListResult.activityListData.userStudyID;
					// The model receives every activity, including hidden ones; only the loop
					// below filters on visible.
					activityModel.setActivities(activityListResult.activityListData.activityContentList);
					for (ActivityContent item : activityListResult.activityListData.activityContentList) {
						if (item.visible) {
							// Build a new row
							AddActivityListRowHelper.AddActivityRowContent rowContent = new AddActivityListRowHelper.AddActivityRowContent(item);
							listener.onRowItemFound(rowContent, null);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Expects the raw body under the "JsonString" extra, and returns the same Result object it was
	 * given, with its status and message taken from the response.
	 */
	public static Result deserialiseJson(Result result) {
		try {
			Gson gson = new Gson();
			ActivityListResult activityListResult = gson.fromJson((String)result.getExtras("JsonString"),
				ActivityListResult.class);
			// Only a successful response puts the parsed object under "ExtraParamsResult", which
			// is the extra that loadAddActivityList reads.
			if (activityListResult.success) {
				result.setStatus(activityListResult.success);
				result.setMessage(activityListResult.message);
				result.putExtras("ExtraParamsResult", activityListResult);
	        }
			else {
				result.setStatus(activityListResult.success);
				result.setMessage(activityListResult.message);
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
