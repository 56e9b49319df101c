/*
 * Response that wraps the shopper report object found under the data key.
 */
package com.fenvalio.jsonmodels.shopperreport;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class ShopperReportResult extends BaseResult {

	@SerializedName("data")
	public ShopperReportData data;

}
