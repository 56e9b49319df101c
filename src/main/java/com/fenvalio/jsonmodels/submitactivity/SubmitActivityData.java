/*
 * Gson target for the object under the data key of SubmitActivityResponse: an int id, an S3Tokens
 * holder and a question list. The list starts empty, so a reply without questions leaves it empty
 * rather than null.
 */
package com.fenvalio.jsonmodels.submitactivity;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;

import java.util.ArrayList;

public class SubmitActivityData {
	
	@SerializedName(value = "id")
	public int id;
	
	@SerializedName(value = "tokens")
	public S3Tokens tokens;
	
	@SerializedName(value = "questions")
	public ArrayList<ElabQuestion> elabQuesList = new ArrayList<ElabQuestion>();
	
	public SubmitActivityData() {
		
	}
	
}
