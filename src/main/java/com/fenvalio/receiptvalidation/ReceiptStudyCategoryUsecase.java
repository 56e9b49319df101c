/*
 * Fetches the list of study categories from the server and reports through the
 * ReceiptStudyCategoryListener returned by getListener. getStudyCategoryItems calls the start
 * callback first and then a finish callback. The success callback runs only when the request
 * succeeds and the parsed response has success set. Any other outcome, including an exception,
 * goes to the failure callback.
 */
package com.fenvalio.receiptvalidation;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.studycategory.StudyCategoryResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpGet;

public class ReceiptStudyCategoryUsecase extends AbstractUseCase<ReceiptStudyCategoryListener> {


	private static final String TAG = "SUBMIT_RECEIPT_IEMS";

	
	public void setReceiptModel() {
		
	}

	/**
	 * This fetches study categories. It blocks on the network call.
	 */
	public void getStudyCategoryItems() 
	{

		getListener().onStartGetStudyCategoryItems();


		Result result = new Result();

		//Build URL
		String strURL = HttpManager.buildURL("study/categories");
		Log.i(TAG, "URL :"+strURL);
		HttpGet httpGet = new HttpGet(strURL);

		try {
			//Execute HttpGet
			result = HttpManager.executeGet(httpGet);
			
			// A failed request skips parsing, and its Result goes to the failure callback
			// unchanged.
			if (result.isTrue()) {
				//HttpGet Successful, deserialise the response
				result = deserialiseJson(result);

				if (result.isTrue()) {
					getListener().onFinishSuccessfulGetStudyCategoryItems(result);

				} else {
					getListener().onFinishInvalidGetStudyCategoryItems(result);

				}
			}
			else {
				getListener().onFinishInvalidGetStudyCategoryItems(result);

			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidGetStudyCategoryItems(result);
		}

	}

	/**
	 * On success, the parsed StudyCategoryResult is stored as ExtraParamsResult, where the success
	 * callback can read it from its Result. A parse error leaves status false with the exception
	 * message.
	 */
	private Result deserialiseJson(Result result) {


		try {

			Gson gson = new Gson();

			StudyCategoryResult name = gson.fromJson(
					(String) result.getExtras("JsonString"),
					StudyCategoryResult.class);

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
