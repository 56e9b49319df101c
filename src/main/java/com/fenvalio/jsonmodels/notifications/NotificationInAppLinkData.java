/*
 * Nested in_app_link object of a notification, holding a link id and a screen name as strings.
 */
package com.fenvalio.jsonmodels.notifications;

import com.google.gson.annotations.SerializedName;

public class NotificationInAppLinkData {

	@SerializedName("linkID")
	public String linkID;

	@SerializedName("linkScreen")
	public String linkScreen;

}
