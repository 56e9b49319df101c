/*
 * Adds one Gson-mapped field to BaseResult, which holds the SubmitActivityData parsed from the
 * data key.
 */
package com.fenvalio.jsonmodels.submitactivity;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class SubmitActivityResponse extends BaseResult {
	
	@SerializedName(value = "data")
	public SubmitActivityData data;
	
	public SubmitActivityResponse() {
		
	}
}
