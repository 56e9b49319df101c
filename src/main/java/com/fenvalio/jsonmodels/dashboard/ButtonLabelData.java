/*
 * Serializable set of five button label strings for activity log, add activity, polls, rewards and
 * final survey; any label missing from the JSON stays null.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ButtonLabelData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	@SerializedName("appActivityLog")
	public String appActivityLog;
	
	@SerializedName("appAddActivity")
	public String appAddActivity;
	
	@SerializedName("appPolls")
	public String appPolls;
	
	@SerializedName("appRewards")
	public String appRewards;
	
	@SerializedName("appFinalSurvey")
	public String appFinalSurvey;
}
