/*
 * Serializable report tile from the participant_report key: budget and spent as strings, an
 * enabled flag, an icon, display text and a full url.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopperReportData  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("budget")
	public String budget;
	
	@SerializedName("spent")
	public String spent;
	
	@SerializedName("enabled")
	public boolean enabled;
	
	@SerializedName("icon")
	public String icon;
	
	@SerializedName("text_display")
	public String text_display;
	
	@SerializedName("full_url")
	public String full_url;
}
