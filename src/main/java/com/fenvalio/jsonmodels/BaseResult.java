/*
 * Common response fields: the success flag and the text under "msg".
 */
package com.fenvalio.jsonmodels;

import com.google.gson.annotations.SerializedName;

public class BaseResult{

	@SerializedName("success")
	public boolean success;
	
	@SerializedName("msg")
	public String message;
}
