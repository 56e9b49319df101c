/*
 * Shopper report fields from the data key; budget and spent arrive as strings, so any arithmetic
 * on them needs parsing first, and enabled defaults to false.
 */
package com.fenvalio.jsonmodels.shopperreport;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class ShopperReportData extends BaseData {

	private static final long serialVersionUID = 1L;

	@SerializedName("enabled")
	public boolean enabled;

	@SerializedName("budget")
	public String budget;

	@SerializedName("spent")
	public String spent;
	
	@SerializedName("full_url")
	public String full_url;
	
	@SerializedName("text_display")
	public String text_display;

}
