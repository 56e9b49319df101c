/*
 * Receipt message details on top of BaseData: an id, a cleaner_message string and a list of
 * message strings.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.util.List;

public class MessageDetailData extends BaseData {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("cleaner_message")
	public String cleaner_message;
	
	@SerializedName("messages")
	public List<String> messages;
}
