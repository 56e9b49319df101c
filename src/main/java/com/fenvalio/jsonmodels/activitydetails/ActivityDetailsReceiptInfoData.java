/*
 * Receipt details for an activity: a status, a total, message text, the receipt's line items and
 * images, and a message_detail object read into ReceiptInfoMessageDetails.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDetailsReceiptInfoData implements Serializable
{
	@SerializedName("message_detail")
	public ReceiptInfoMessageDetails messageDetailsData;

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("status")
	public int status;
	
	/**
	 * total is kept as text, while id and status are ints.
	 */
	@SerializedName("total")
	public String total;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("items")
	public ArrayList<ActivityDetailsReceiptItemsData> itemsDataList;
	
	@SerializedName("images")
	public ArrayList<AttachmetsMediaData> receiptImagesList;
}
