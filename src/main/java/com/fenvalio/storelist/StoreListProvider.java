/*
 * Fetches the stores for the selected study activity from the store search endpoint, parses the
 * JSON reply with Gson, keeps the list on the ActivityModel, and hands each store to a row
 * listener as a StoreRowContent. loadStoreList makes the network round trip. loadLocalStoreList
 * rebuilds rows from the list already kept on the model, with no request. searchStore filters a
 * parsed reply held in a Result's extras by name prefix. Network and parsing failures come back
 * through the returned Result's status and message.
 */
package com.fenvalio.storelist;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.StoreModel;
import com.fenvalio.jsonmodels.storelist.StoreListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

public class StoreListProvider {
	
	/**
	 * Builds the URL from the stored latitude, longitude and selected activity id, then calls
	 * executeGet and deserialiseJson in turn. The list is saved on activityModel and streamed to
	 * the listener only when both report true, so on failure the listener gets no rows and the
	 * Result carries the reason.
	 */
	public static Result loadStoreList(MIListActivity activity, ListHelper.RowItemFoundListener rowItemFoundListener, ActivityModel activityModel) {
		
		Result result = new Result();
		//Store search api request.
		String requestUrl = HttpManager.buildURL("study/stores/search");
		requestUrl +=  "?latitude="+ PreferenceHelper.LATITUDE_VAL +
						"&longitude="+ PreferenceHelper.LONGITUDE_VAL +
						"&studyActivity=" + activityModel.getSelectedActivity().id;
		HttpGet httpGet = new HttpGet(requestUrl);
		
		try {
			result = HttpManager.executeGet(httpGet);
			if (result.isTrue()) {
				// deserialiseJson reuses this Result: it reads the raw body from the "JsonString"
				// extra and stores the parsed object under "ExtraParamsResult".
				result = StoreListProvider.deserialiseJson(result);
				if(result.isTrue()) {
					
					StoreListResult storeResult = (StoreListResult)result.getExtras("ExtraParamsResult");
					// Saving the list here lets loadLocalStoreList rebuild the rows later without
					// another request.
					activityModel.setStoreModelList(storeResult.storeListData.storeList);
					for (StoreModel store : storeResult.storeListData.storeList) {
						StoreListRowHelper.StoreRowContent rowContent = new StoreListRowHelper.StoreRowContent(store);
						rowItemFoundListener.onRowItemFound(rowContent, null);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure becomes a false status that carries the exception message.
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Nothing here is caught, so the model's store list must already be set, normally by
	 * loadStoreList.
	 */
	public static Result loadLocalStoreList(MIListActivity activity, ListHelper.RowItemFoundListener rowItemFoundListener, ActivityModel activityModel) {
		
		Result result = new Result();
		List<StoreModel> stores = activityModel.getStoreModelList();
		for (StoreModel store : stores) {
			StoreListRowHelper.StoreRowContent rowContent = new StoreListRowHelper.StoreRowContent(store);
			rowItemFoundListener.onRowItemFound(rowContent, null);
		}
		
		
		return result;
	}
	
	/**
	 * The reply's success flag and message are copied onto the Result, but the parsed object is
	 * stored only on success, so callers must check isTrue() before reading it. Malformed JSON or
	 * a null body lands in the catch and becomes status false.
	 */
	private static Result deserialiseJson(Result result) {
		
		try {
			Gson gson = new Gson();
			Log.i("LOCATION PROVIDER:", (String)result.getExtras("JsonString"));
			StoreListResult storeResponse = gson.fromJson((String)result.getExtras("JsonString"), StoreListResult.class);
			
			if (storeResponse.success) {
				result.setStatus(storeResponse.success);
				result.setMessage(storeResponse.message);
				result.putExtras("ExtraParamsResult", storeResponse);
			} else {
				result.setStatus(storeResponse.success);
				result.setMessage(storeResponse.message);
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	
	}
	

	/**
	 * Matches by case-insensitive prefix: "main" matches "Main Street Deli" but not "Old Main".
	 * The Result must come from a successful deserialiseJson. A missing extra or null searchText
	 * ends in the catch with status false.
	 */
	public static Result searchStore(ListHelper.RowItemFoundListener rowItemFoundListener,Result result, String searchText){
		
		try {
			StoreListResult storeResult = (StoreListResult)result.getExtras("ExtraParamsResult");
			for (StoreModel store : storeResult.storeListData.storeList) {
					if(store.name.toLowerCase().startsWith(searchText.toLowerCase())){
						StoreListRowHelper.StoreRowContent rowContent = new StoreListRowHelper.StoreRowContent(store);
						rowItemFoundListener.onRowItemFound(rowContent, null);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		
		return result;
	}
}
