/*
 * Response whose data key is a JSON array, which Gson parses into a list of NotificationData
 * entries.
 */
package com.fenvalio.jsonmodels.notifications;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

import java.util.ArrayList;

public class NotificationResult extends BaseResult {

	@SerializedName("data")
	public ArrayList<NotificationData> notificationDataList;

}
