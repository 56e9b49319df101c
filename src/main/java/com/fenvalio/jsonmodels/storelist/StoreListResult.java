/*
 * Response whose data object holds the store list wrapper, not the list itself.
 */
package com.fenvalio.jsonmodels.storelist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class StoreListResult extends BaseResult {

	@SerializedName("data")
	public StoreListData storeListData;

}
