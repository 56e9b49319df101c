/*
 * Request body that Gson writes as an object with an ids array of notification ids.
 */
package com.fenvalio.jsonmodels.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostNotificationRead {

	@SerializedName("ids")
	public ArrayList<Integer> ids;

	/**
	 * Starts with an empty list so callers can add ids right away.
	 */
	public PostNotificationRead() {
		ids = new ArrayList<Integer>();
	}
}
