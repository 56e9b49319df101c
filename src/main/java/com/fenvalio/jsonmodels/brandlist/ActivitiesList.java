/*
 * Serializable Gson model of one activity with id, name and four require values for photo, note,
 * audio and video.
 */
package com.fenvalio.jsonmodels.brandlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivitiesList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("name")
	public String name;
	
	/**
	 * The require values are kept as strings, not booleans.
	 */
	@SerializedName("requirePhoto")
	public String requirePhoto;
	
	@SerializedName("requireNote")
	public String requireNote;
	
	@SerializedName("requireAudio")
	public String requireAudio;
	
	@SerializedName("requireVideo")
	public String requireVideo;

}
