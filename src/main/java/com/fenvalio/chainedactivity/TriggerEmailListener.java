/*
 * Callbacks through which the e-mail trigger reports its start and result, made on the calling
 * thread.
 */
package com.fenvalio.chainedactivity;

import com.fenvalio.commons.Result;

public interface TriggerEmailListener {

	void onStartTriggerEmail();

	void onFinishSuccessfulTriggerEmail(Result result);

	void onFinishInvalidTriggerEmail(Result result);

}
