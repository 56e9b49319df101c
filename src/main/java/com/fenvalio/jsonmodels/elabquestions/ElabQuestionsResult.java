/*
 * Response wrapper whose data key carries the question groups payload.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class ElabQuestionsResult extends BaseResult {
    @SerializedName("data")
    public ElabQuestionsData elabQuestionsData;
}
