/*
 * Serializable Gson model of one logged activity: names, logos, times, location, purchase and
 * attention flags, attachment and receipt data, and an optional chained activity of the same type.
 * The only behavior is choosing which id a receipt update targets.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsAttachmentData;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptInfoData;

import java.io.Serializable;

public class ActivityLogs implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int id;

	@SerializedName("activityName")
	public String activityName;

	@SerializedName("activityLogo")
	public String activityLogo;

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

	@SerializedName("didPurchase")
	public boolean didPurchase;

	@SerializedName("needsAttention")
	public boolean needsAttention;

	@SerializedName("receiptMissing")
	public boolean receiptMissing;

	/**
	 * Nested log of the same shape; null when the JSON carries no chained activity.
	 */
	@SerializedName("chainedActivity")
	public ActivityLogs chainedActivity;

	@SerializedName("showParentActivityLabel")
	public boolean showParentActivityLabel;

	@SerializedName("attachments")
	public ActivityDetailsAttachmentData activityDetailsAttachmentData;

	@SerializedName("receiptInfo")
	public ActivityDetailsReceiptInfoData receiptInfo;

	/**
	 * Sets only activityName; all other fields keep their defaults of null, zero or false.
	 */
	public ActivityLogs(String activityName, boolean isSection) {
		this.activityName = activityName;
	}

	// Receipt updates go to the chained activity when there is one
	public String getIdForReceiptUpdate() {
		// For id 12 with a chained activity of id 40 this returns "40"; with no chained activity
		// it returns "12"; only one level of chaining is followed.
		return chainedActivity == null ? id + "" : chainedActivity.id + "";
	}
}
