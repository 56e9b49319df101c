/*
 * Sends the edited receipt items of an activity to the server and reports the outcome through the
 * ReceiptItemListener returned by getListener. PostReceiptItems first calls onStartSubmitItems,
 * then posts the activity log's item JSON to an update URL that carries the activity id. It calls
 * onFinishSuccessfulSubmit only when both the request and the parsed response report success.
 * Failed requests, failed responses and exceptions end in onFinishInvalidSubmit.
 */
package com.fenvalio.receiptvalidation;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitydetails.SubmitReceiptItemsResponse;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;

public class ReceiptItemsUsecase extends AbstractUseCase<ReceiptItemListener> {


	private static final String TAG = "SUBMIT_RECEIPT_IEMS";

	private ActivityModel activityModel;
	public ReceiptItemsUsecase(ActivityModel activityModel) {
		this.activityModel = activityModel;
	}

	/**
	 * Replaces the model read by the next PostReceiptItems call.
	 */
	public void setReceiptModel(ActivityModel model) {
		this.activityModel = model;
	}
	
	
	public void PostReceiptItems() 
	{

		getListener().onStartSubmitItems();



		Result result = new Result();

		//Build URL
		String strURL = HttpManager.buildURL("user/activity/{id}/receipt/items/update");
		// The placeholder is filled with the id for update, not the log id.
		strURL = strURL.replace("{id}", activityModel.getActivityLogObject().getActivityidForUpdate());
		Log.i(TAG, "URL :"+strURL);
		HttpPost httpPost = new HttpPost(strURL);

		try {
			String jsonString = activityModel.getActivityLogObject().getReceiptItemJSON();
			Log.i("RECEIPT_DETAILS_JSON",jsonString );
			
			//Execute HttpPost
			result = HttpManager.executePost(httpPost,jsonString);
			if (result.isTrue()) {
				//HttpPost Successful, deserialise the response
				result = deserialiseJson(result);

				if (result.isTrue()) {
					getListener().onFinishSuccessfulSubmit(result);

				} else {
					getListener().onFinishInvalidSubmit(result);

				}
			}
			else {
				getListener().onFinishInvalidSubmit(result);

			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidSubmit(result);
		}

	}

	/**
	 * On success, the parsed SubmitReceiptItemsResponse is stored as ExtraParamsResult for the
	 * listener. A parse error, or Gson returning null, leaves status false with the exception
	 * message.
	 */
	private Result deserialiseJson(Result result) {


		try {

			Gson gson = new Gson();

			SubmitReceiptItemsResponse name = gson.fromJson(
					(String) result.getExtras("JsonString"),
					SubmitReceiptItemsResponse.class);

			if (name.success == true) {

				result.setStatus(name.success);
				result.setMessage(name.message);
				result.putExtras("ExtraParamsResult", name);
			} else {

				result.setStatus(name.success);
				result.setMessage(name.message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

}
