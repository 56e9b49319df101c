/*
 * Response whose data object carries the study category list and the user study id.
 */
package com.fenvalio.jsonmodels.studycategory;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class StudyCategoryResult extends BaseResult {

	@SerializedName("data")
	public StudyCategoryData studyCategoryData;
}
