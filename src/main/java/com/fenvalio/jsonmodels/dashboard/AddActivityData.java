/*
 * Dashboard tile for adding activities: label, enabled flag, icon and action, plus an activity
 * alert text and an until object.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddActivityData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("label")
	public String label;
	
	@SerializedName("enabled")
	public boolean enabled;
	
	@SerializedName("icon")
	public String icon;
	
	@SerializedName("action")
	public String action;
	
	@SerializedName("activityAlert")
	public String activityAlert;
	
	/**
	 * Null when the until key is absent.
	 */
	@SerializedName("until")
	public AddActivityUntilData untilData;
}
