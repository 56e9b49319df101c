/*
 * Response whose "data" object is read into an ActivityLogs instance, alongside the inherited
 * success flag and message.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;
import com.fenvalio.jsonmodels.activitylogs.ActivityLogs;

public class ActivityDetailsResult extends BaseResult{

	@SerializedName("data")
	public ActivityLogs activityDetailsData;
}
