/*
 * Serializable dashboard rewards tile: available and earned amounts as strings, a currency symbol,
 * enabled flag, icon, action and label. The amounts need parsing before any arithmetic.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardsData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("available")
	public String available;
	
	@SerializedName("currency_symbol")
	public String currency_symbol;
	
	@SerializedName("earned")
	public String earned;
	
	@SerializedName("enabled")
	public boolean enabled;
	
	@SerializedName("icon")
	public String icon;
	
	@SerializedName("action")
	public String action;

	@SerializedName("label")
	public String label;
	
	
}
