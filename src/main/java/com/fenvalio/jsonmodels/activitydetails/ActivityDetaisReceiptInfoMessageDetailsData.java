/*
 * Same fields as ReceiptInfoMessageDetails (an id, cleaner_message and a list of message strings),
 * but not Serializable.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActivityDetaisReceiptInfoMessageDetailsData 
{
	@SerializedName("id")
	public int id;
	
	@SerializedName("cleaner_message")
	public String cleaner_message;
	
	@SerializedName("messages")
	public ArrayList<String> messages;
}
