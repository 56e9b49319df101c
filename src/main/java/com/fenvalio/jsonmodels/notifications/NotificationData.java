/*
 * Gson model for one notification entry, read from the items of NotificationResult's data array;
 * created_at stays as the raw string from the JSON.
 */
package com.fenvalio.jsonmodels.notifications;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class NotificationData extends BaseData {

	@SerializedName("id")
	public int id;

	@SerializedName("is_read")
	public boolean is_read;

	@SerializedName("created_at")
	public String created_at;

	@SerializedName("message")
	public String message;

	/**
	 * Null when the JSON has no in_app_link object.
	 */
	@SerializedName("in_app_link")
	public NotificationInAppLinkData inAppLinkData;

}
