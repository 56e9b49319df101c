/*
 * Gson model of one activity log row with brand, time and location fields all kept as strings.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;

public class ActivityLogList {

	@SerializedName("id")
	public int id;

	@SerializedName("activityName")
	public String activityName;

	/**
	 * Has no annotation, so Gson reads and writes it under its field name, isSection.
	 */
	public boolean isSection;

	@SerializedName("brandName")
	public String brandName;

	@SerializedName("brandLogo")
	public String brandLogo;

	@SerializedName("startTime")
	public String startTime;

	@SerializedName("endTime")
	public String endTime;

	@SerializedName("latitude")
	public String latitude;

	@SerializedName("longitude")
	public String longitude;
}
