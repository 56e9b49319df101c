/*
 * Groups an activity's attachments by kind, mapping the photo, video, note and audio JSON arrays
 * to lists of AttachmetsMediaData. An absent key leaves its list null rather than empty.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDetailsAttachmentData implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("photo")
	public ArrayList<AttachmetsMediaData> photoMediaDataList;
	
	@SerializedName("video")
	public ArrayList<AttachmetsMediaData> videoMediaDataList;
	
	@SerializedName("note")
	public ArrayList<AttachmetsMediaData> noteMediaDataList;
	
	@SerializedName("audio")
	public ArrayList<AttachmetsMediaData> audioMediaDataList;
}
