/*
 * Loads and filters an activity's brands for the brand list screen. loadBrandActivityList builds
 * the URL from the selected activity's id, runs the GET and has deserialiseJson parse the body. It
 * then emits one row per brand. searchBrand reuses the Result kept from that load and emits only
 * the brands whose names start with the query. Both report failures by setting status false and
 * the exception message on the Result they return.
 */
package com.fenvalio.brandlist;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.jsonmodels.brandlist.BrandListResult;
import com.fenvalio.network.HttpManager;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

/**
 * This class supports loading, searching, and enumerating data for a Brand activity.
 */

public class BrandListProvider {

	public static Result loadBrandActivityList(MIListActivity activity, ListHelper.RowItemFoundListener listener, ActivityModel activityModel) {
		Result result = new Result();
		
		// The "{id}" placeholder is replaced with the selected activity's id, so id 7 yields
		// ".../study/activity/7/brands".
		String url = HttpManager.buildURL("study/activity/{id}/brands");
		url = url.replace("{id}", "" + activityModel.getSelectedActivity().id);
		HttpGet httpget = new HttpGet(url);
		try {
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				result = deserialiseJson(result);
				if (result.isTrue()) {
					BrandListResult brandListResult = (BrandListResult) result
							.getExtras("ExtraParamsResult");
					// Every brand becomes a row; there is no visibility filter here.
					for (BrandModel item : brandListResult.brandListData.brandList) {
						BrandListRowHelper.BrandsRowContent rowContent = new BrandListRowHelper.BrandsRowContent(item);
						listener.onRowItemFound(rowContent, null);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Reads the raw body from "JsonString"; only a successful response stores the parsed object
	 * under "ExtraParamsResult", which loadBrandActivityList and searchBrand both read.
	 */
	public static Result deserialiseJson(Result result) {
		try {
			Gson gson = new Gson();
			BrandListResult brandListResult = gson.fromJson((String) result
					.getExtras("JsonString"), BrandListResult.class);
			if (brandListResult.success) {
				result.setStatus(brandListResult.success);
				result.setMessage(brandListResult.message);
				result.putExtras("ExtraParamsResult", brandListResult);
			} else {
				result.setStatus(brandListResult.success);
				result.setMessage(brandListResult.message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}
	
	/**
	 * Returns the kept Result it was given, so the status of a successful search is that of the
	 * original load. An exception inside the loop sets status false on that shared Result.
	 */
	public static Result searchBrand(ListHelper.RowItemFoundListener listener, Result result, String searchText) {
		
		try {
			BrandListResult brandListResult = (BrandListResult) result
				.getExtras("ExtraParamsResult");
			for (BrandModel item : brandListResult.brandListData.brandList) {
				// The match ignores case and looks only at the start of the name: "ni" matches
				// "Nike" but not "Adidas Nitro".
				if(item.name.toLowerCase().startsWith(searchText.toLowerCase())) {
					BrandListRowHelper.BrandsRowContent rowContent = new BrandListRowHelper.BrandsRowContent(item);
					listener.onRowItemFound(rowContent, null);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		
		return result;
	}
}
