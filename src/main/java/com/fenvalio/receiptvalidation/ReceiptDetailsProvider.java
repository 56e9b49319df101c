/*
 * Loads the rows of the receipt details list, either by fetching an activity's details from the
 * server or by reusing the details already stored as the selected activity log. Each receipt item
 * becomes a ReceiptDetailsListRowContent labelled with its 1-based position and is passed to the
 * row listener in list order. A successful fetch also stores the details on the activity model and
 * copies the receipt images, brand name and receipt message onto the fragment. The offline path
 * reads those stored details back.
 */
package com.fenvalio.receiptvalidation;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsResult;
import com.fenvalio.network.HttpManager;
import com.shopalongapp.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

public class ReceiptDetailsProvider {


	public static Result loadReceiptDetailsData(SherlockFragmentActivity Fragment, ReceiptDetailsListFragment activity, ListHelper.RowItemFoundListener receiptDetailsRowItemListener, ActivityModel activityModelObj,boolean IsDownloadFromInternet) {
		
		Result result = new Result();
		
		//Build URL with Activity ID
		String strURL = HttpManager.buildURL("user/activity/{id}");
		// The log id is appended to an empty string to turn it into text for the placeholder.
		strURL = strURL.replace("{id}", activityModelObj.getActivityLogObject().getActivityLogId()+"");
		
		HttpGet httpGet = new HttpGet(strURL);
		
		try {
			
			if (IsDownloadFromInternet) 
			{
				//Execute HttpGet
				result = HttpManager.executeGet(httpGet);

				// Each step passes the same Result on. A failed request or parse returns it as it
				// is, with no rows reported.
				if (result.isTrue()) 	
				{
					//HttpGet Successful, deserialise the response
					result = deserialiseJson(result);
							
					if (result.isTrue()) 
					{
						//Successful Deserialization, update the selected activity log
						ActivityDetailsResult activityDetailsResult=(ActivityDetailsResult)result.getExtras("ExtraParamsResult");
						
						// This is stored before the null check, so details without receipt info
						// still become the selected log.
						activityModelObj.getActivityLogObject().setSelectedActivityLog(activityDetailsResult.activityDetailsData);
						if (activityDetailsResult.activityDetailsData.receiptInfo !=null)
						{
						
							activity.receiptImageList = activityDetailsResult.activityDetailsData.receiptInfo.receiptImagesList;
							
							// Load receipt items as rows
							ArrayList<ActivityDetailsReceiptItemsData> itemsDataList = activityDetailsResult.activityDetailsData.receiptInfo.itemsDataList;
							
							// Labels count from 1: i = 0 produces the item_text string followed by
							// " 1 : ", and i = 1 produces it followed by " 2 : ".
							for (int i = 0; i < itemsDataList.size(); i++) 
							{
								
								// create new row item
								ReceiptDetailsListRowHelper.ReceiptDetailsListRowContent itemData = new ReceiptDetailsListRowHelper.ReceiptDetailsListRowContent(itemsDataList.get(i), Fragment.getString(R.string.item_text)+" " + (i + 1) + " : ");
								 

								// notify activity that we got a row
								receiptDetailsRowItemListener.onRowItemFound(itemData, null);																																	

								}
							activity.strBanner = activityDetailsResult.activityDetailsData.brandName;
							activity.strReceiptStatus = activityDetailsResult.activityDetailsData.receiptInfo.message;
						} 
					}
				}
			}
			else
			{
				// This needs a selected activity log whose receiptInfo and item list are set. The
				// rows are rebuilt from them without touching the fragment's banner, status or
				// image fields.
				for (int i = 0; i < activityModelObj.getActivityLogObject().getSelectedActivityLog().receiptInfo.itemsDataList.size(); i++) 
				{
					
					// create new row item
					ReceiptDetailsListRowHelper.ReceiptDetailsListRowContent itemData = new ReceiptDetailsListRowHelper.ReceiptDetailsListRowContent(activityModelObj.getActivityLogObject().getSelectedActivityLog().receiptInfo.itemsDataList.get(i), Fragment.getString(R.string.item_text)+" " + (i + 1) + " : ");
					 

					// notify activity that we got a row
					receiptDetailsRowItemListener.onRowItemFound(itemData, null);																																	

					}
				
				// Status is set to true here. The fetch path instead keeps whatever status the
				// request and parse produced.
				result.setStatus(true);
						
				
			}
		}
		catch (IOException e)
		{
			
			// Only IOException is caught. The status turns false and the exception message is kept
			// for the caller.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			
		}
		return result;
	}
	/**
	 * Parses the JsonString extra into ActivityDetailsResult and copies its success flag and
	 * message onto the Result. Only on success is the parsed object stored as ExtraParamsResult,
	 * the key the caller reads. Any parse error, including Gson returning null for empty input,
	 * ends in the catch with status false.
	 */
	private static Result deserialiseJson(Result result) {
		


		try {
			
		
			Gson gson = new Gson();
			
			ActivityDetailsResult name = gson.fromJson(
					(String) result.getExtras("JsonString"),
					ActivityDetailsResult.class);
			
			if (name.success == true) 
			{
				
				result.setStatus(name.success);
				result.setMessage(name.message);
				result.putExtras("ExtraParamsResult", name);
			} 
			else 
			{
				
				result.setStatus(name.success);
				result.setMessage(name.message);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

}
