package com.fenvalio.elaborationquestions;

import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;

import java.util.ArrayList;

/**
 * This interface provides call back support for elaboration questions module
 */
public interface ElabQuesListener {
	
	/**
	 * This method is invoked when service call starts.Display loading indicator.
	 */
	void onStartServiceCall();
		
	/**
	 * This method is invoked when service call completes and elaboration questions 
	 * returned successfully.Update UI with data.
	 * 
	 * @param elabQuestionsList the list contains all questions to be updated in UI.
	 */
	void onFinishFetchingElabQuestions(ArrayList<ElabQuestion> elabQuestionsList);
	
	/**
	 * This method is invoked when service call fails and returns error message.
	 * 
	 * @param result Result object
	 */
	void onFinishInvalid(Result result);
	
	/**
	 * This method is invoked when service call for posting elaboration questions returns successfully.
	 * 
	 * @param result Result object
	 */
	void onFinishPosting(Result result);
}
