/*
 * Fetches the participant report with an HTTP GET on the calling thread, parses the JSON reply
 * with Gson and reports through the listener. onStartFetching comes first. Then comes
 * onFinishReportFetching with the parsed ShopperReportResult under "ExtraParamsResult", or
 * onFinishInvalidFetching with a message.
 */
package com.fenvalio.shopperreport;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.shopperreport.ShopperReportResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class ShopperReportUsecase extends AbstractUseCase<ShopperReportListener>{

	private static final String TAG = "SHOPPER REPORT USECASE";
	
	public ShopperReportUsecase() {
		super();
	}
	
	public void fetchReport(){
		Result result = new Result();
		getListener().onStartFetching();
		
		String url = HttpManager.buildURL("user/participant-report");
		Log.i(TAG, "URL :"+url);

		HttpGet httpget = new HttpGet(url);
		
		try {
			
			result = HttpManager.executeGet(httpget);
			
			if(result.isTrue()){
				result = deserialiseJson(result);
				
				if (result.isTrue()) {
					Log.i(TAG, "Response: Shopper report response received");
					getListener().onFinishReportFetching(result);
				} else {
					getListener().onFinishInvalidFetching(result);
				}
			} else {
				getListener().onFinishInvalidFetching(result);
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidFetching(result);			
		}		
		
	}
	
	private Result deserialiseJson(Result result) {
		
		try{
			
			Gson gson = new Gson();
			ShopperReportResult shopperReportResult = gson.fromJson((String)result.getExtras("JsonString"), ShopperReportResult.class);
			// A reply with success false keeps the server's message. On success no message is
			// copied, and a parse failure uses the exception's own message.
			if(!shopperReportResult.success){
				result.setStatus(shopperReportResult.success);
				result.setMessage(shopperReportResult.message);
			} else {
				
				result.setStatus(shopperReportResult.success);
				result.putExtras("ExtraParamsResult", shopperReportResult);
			}
		} catch(Exception e){
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

}
