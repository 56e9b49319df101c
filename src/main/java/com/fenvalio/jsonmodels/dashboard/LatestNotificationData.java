/*
 * Serializable model of one notification: user and notification ids as strings, an integer type,
 * creation time as text, the message and a read flag.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LatestNotificationData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("user_id")
	public String user_id;
	
	@SerializedName("notification_type")
	public int notification_type;
	
	@SerializedName("created_at")
	public String created_at;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("is_read")
	public boolean is_read;
	
	@SerializedName("id")
	public String id;
	
}
