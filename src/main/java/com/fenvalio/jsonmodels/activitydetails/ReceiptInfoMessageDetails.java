/*
 * Serializable detail block for a receipt's messages: an id, a cleaner_message and a list of
 * message strings, read from the message_detail key.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiptInfoMessageDetails implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("cleaner_message")
	public String cleaner_message;
	
	@SerializedName("messages")
	public ArrayList<String> messages;
}
