/*
 * Declares no members of its own; all it holds comes from BaseResult.
 */
package com.fenvalio.jsonmodels.submitactivity;

import com.fenvalio.jsonmodels.BaseResult;

public class DeleteActivityResult extends BaseResult {

}
