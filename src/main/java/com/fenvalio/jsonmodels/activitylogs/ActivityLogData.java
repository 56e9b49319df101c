/*
 * Wraps the list key, which holds an object of two sections rather than an array.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;

public class ActivityLogData {

	@SerializedName("list")
	public SectionLogList sectionLogList;
}
