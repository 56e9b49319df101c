/*
 * One attached media item: its id, notes, numeric mediaType, URL, image and email flags, and
 * nested duration and quality metadata. Missing metadata leaves mediaMetaData null.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class AttachmetsMediaData extends BaseData
{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("notes")
	public String notes;
	
	@SerializedName("mediaType")
	public int mediaType;
	
	@SerializedName("metadata")
	public MediaMetaData mediaMetaData;
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("isImage")
	public boolean isImage;
	
	@SerializedName("isEmail")
	public boolean isEmail;
}
