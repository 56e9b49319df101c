/*
 * An activity linked to another one, holding most of ActivityDetailsData's fields: name, brand,
 * times, location, attention flag, attachments and receipt info. It lacks didPurchase,
 * receiptMissing and a further chainedActivity, so chains nest only one level deep.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChainedActivity implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("activityName")
	public String activityName;
	
	@SerializedName("brandName")
	public String brandName;
	
	@SerializedName("needsAttention")
	public boolean needsAttention;
	
	@SerializedName("attachments")
	public ActivityDetailsAttachmentData activityDetailsAttachmentData;
	
	@SerializedName("receiptInfo")
	public ActivityDetailsReceiptInfoData activityDetailsReceiptInfoData;
	
	@SerializedName("latitude")
	public String latitude;
	
	@SerializedName("longitude")
	public String longitude;
	
	@SerializedName("brandLogo")
	public String brandLogo;
	
	@SerializedName("endTime")
	public String endTime;
	
	@SerializedName("startTime")
	public String startTime;
	
	@SerializedName("id")
	public int id;
}
