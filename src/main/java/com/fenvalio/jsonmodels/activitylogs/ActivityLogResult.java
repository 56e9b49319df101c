/*
 * Activity log response: BaseResult's members plus data parsed as ActivityLogData.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class ActivityLogResult extends BaseResult{
	
	@SerializedName("data")
	public ActivityLogData activityLogData;
}
