/*
 * Serializable dashboard tile for the final survey: label, enabled flag, icon, action and a url
 * string; enabled reads false when absent.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinalSurveyData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("label")
	public String label;
	
	@SerializedName("enabled")
	public boolean enabled;
	
	@SerializedName("icon")
	public String icon;
	
	@SerializedName("action")
	public String action;
	
	@SerializedName("url")
	public String url;
}
