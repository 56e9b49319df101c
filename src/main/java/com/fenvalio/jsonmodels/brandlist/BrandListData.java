/*
 * Holds the list array of BrandModel objects, starting empty so an absent key yields no brands.
 */
package com.fenvalio.jsonmodels.brandlist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.datamodel.BrandModel;

import java.util.ArrayList;

public class BrandListData {

	@SerializedName("list")
	public ArrayList<BrandModel> brandList = new ArrayList<BrandModel>();
}
