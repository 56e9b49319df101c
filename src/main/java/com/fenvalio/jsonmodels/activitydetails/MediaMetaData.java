package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Duration and quality are kept as the server's strings.
 */
public class MediaMetaData implements Serializable 
{
	
	/**
	 * JSON class, show details of media files i.e. audio, video
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("duration")
	public String duration;
	
	@SerializedName("quality")
	public String quality;
}
