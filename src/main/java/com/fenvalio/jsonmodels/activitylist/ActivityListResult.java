/*
 * Top-level activity list response: BaseResult's members plus the data object parsed into
 * ActivityListData.
 */
package com.fenvalio.jsonmodels.activitylist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class ActivityListResult extends BaseResult {
	
	@SerializedName("data")
	public ActivityListData activityListData;
}
