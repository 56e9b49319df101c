/*
 * Gson model of a receipt: id, integer status, message and its details, line items, images and a
 * total kept as a string.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReceiptInfo {

	
	@SerializedName("id")
	public int id;
	
	@SerializedName("status")
	public int status;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("message_detail")
	public MessageDetailData message_detail;
	
	/**
	 * Items and images stay null when their keys are absent, since neither list is initialized.
	 */
	@SerializedName("items")
	public ArrayList<ItemInfo> items;
	
	@SerializedName("images")
	public ArrayList<ImageInfo> images;
	
	@SerializedName("total")
	public String total;
}
