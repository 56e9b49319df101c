/*
 * Gson model of one logged activity: its id, name, times, brand, location and flags, its
 * attachments and receipt info, and one chained activity.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.io.Serializable;

public class ActivityDetailsData extends BaseData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("activityName")
	public String activityName;
	
	/**
	 * didPurchase, startTime, endTime, latitude and longitude are kept as strings and are not
	 * parsed here.
	 */
	@SerializedName("didPurchase")
	public String didPurchase;
	
	@SerializedName("startTime")
	public String startTime;
	
	@SerializedName("endTime")
	public String endTime;
	
	@SerializedName("attachments")
	public ActivityDetailsAttachmentData activityDetailsAttachmentData;
	
	@SerializedName("receiptInfo")
	public ActivityDetailsReceiptInfoData activityDetailsReceiptInfoData;
	
	@SerializedName("brandName")
	public String brandName;
	
	@SerializedName("brandLogo")
	public String brandLogo;
	
	/**
	 * ChainedActivity has no chainedActivity field of its own, so nesting stops one level down.
	 */
	@SerializedName("chainedActivity")
	public ChainedActivity chainedActivity;
	
	@SerializedName("latitude")
	public String latitude;

	/**
	 * Missing boolean keys read as false, and a missing id reads as 0.
	 */
	@SerializedName("receiptMissing")
	public boolean receiptMissing;
	
	@SerializedName("longitude")
	public String longitude;
	
	@SerializedName("needsAttention")
	public boolean needsAttention;
}
