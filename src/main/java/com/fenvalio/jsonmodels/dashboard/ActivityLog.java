/*
 * Serializable dashboard tile data: a label, an enabled flag, an icon and an action string; a
 * missing enabled key reads as false.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityLog implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("label")
	public String label;
	
	@SerializedName("enabled")
	public boolean enabled;
	
	@SerializedName("icon")
	public String icon;
	
	@SerializedName("action")
	public String action;
}
