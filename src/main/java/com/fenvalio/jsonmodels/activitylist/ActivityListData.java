/*
 * Holds the activity array and the user study id from an activity list response.
 */
package com.fenvalio.jsonmodels.activitylist;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActivityListData {

	
	/**
	 * Starts empty, so a response without a list key yields no entries instead of null.
	 */
	@SerializedName("list")
	public ArrayList<ActivityContent> activityContentList = new ArrayList<ActivityContent>();
	
	@SerializedName("user_study_id")
	public int userStudyID;
}
