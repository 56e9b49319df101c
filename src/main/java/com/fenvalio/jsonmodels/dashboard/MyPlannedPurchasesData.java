/*
 * Dashboard tile built on BaseData, holding a label, an enabled flag that reads false when absent,
 * an icon and a url.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class MyPlannedPurchasesData extends BaseData{

	@SerializedName("label")
	public String label;

	@SerializedName("enabled")
	public boolean enabled;

	@SerializedName("icon")
	public String icon;

	@SerializedName("url")
	public String url;

}
