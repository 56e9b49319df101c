package com.fenvalio.jsonmodels.activitydetails;

import com.fenvalio.jsonmodels.BaseResult;

/**
 * Adds no fields; only success and msg are read from the reply.
 */
public class SubmitReceiptItemsResponse extends BaseResult{

	
	/**
	 * Generic container class to response of webservice
	 */
	
	public SubmitReceiptItemsResponse(){
		super();
	}
}
