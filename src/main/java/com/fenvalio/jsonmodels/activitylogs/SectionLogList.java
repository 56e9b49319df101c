/*
 * Splits activity logs into a needsAttention array and an otherActivities array, each starting
 * empty so an absent key yields no entries.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SectionLogList {

	
	@SerializedName("needsAttention")
	public List<ActivityLogs> needsAttention = new ArrayList<ActivityLogs>();
	
	@SerializedName("otherActivities")
	public List<ActivityLogs> otherActivities = new ArrayList<ActivityLogs>();
}
