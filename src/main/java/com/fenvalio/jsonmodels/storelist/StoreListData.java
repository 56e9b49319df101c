/*
 * Holds the stores from the data object's list key as StoreModel entries.
 */
package com.fenvalio.jsonmodels.storelist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.datamodel.StoreModel;
import com.fenvalio.jsonmodels.BaseData;

import java.util.ArrayList;
import java.util.List;

public class StoreListData extends BaseData {

	private static final long serialVersionUID = 1L;


	@SerializedName("list")
	public List<StoreModel> storeList;

	/**
	 * Starts empty so a response without a list key still yields a list to iterate.
	 */
	public StoreListData() {
		storeList = new ArrayList<StoreModel>();
	}
}
