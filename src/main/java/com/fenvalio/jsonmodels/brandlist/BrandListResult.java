/*
 * Brand list response: BaseResult's members plus data parsed as BrandListData.
 */
package com.fenvalio.jsonmodels.brandlist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class BrandListResult extends BaseResult{

	@SerializedName("data")
	public BrandListData brandListData;

}
