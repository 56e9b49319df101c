/*
 * Submission response adding no fields to BaseResult.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.fenvalio.jsonmodels.BaseResult;

public class SubmitElabQuestionsResponse extends BaseResult {

}
