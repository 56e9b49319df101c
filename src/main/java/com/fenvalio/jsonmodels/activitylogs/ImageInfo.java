/*
 * Gson model of one receipt image: id, url, integer media type and notes.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {

	
	@SerializedName("id")
	public int id;
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("mediaType")
	public int mediaType;
	
	@SerializedName("notes")
	public String notes;
}
