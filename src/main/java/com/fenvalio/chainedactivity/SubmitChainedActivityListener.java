/*
 * Callbacks through which a chained-activity submit reports its start and result, made on the
 * submitting thread.
 */
package com.fenvalio.chainedactivity;

import com.fenvalio.commons.Result;

public interface SubmitChainedActivityListener {

	void onStartSubmit();

	void onFinishSuccessfulSubmit(Result result);

	void onFinishInvalidSubmit(Result result);

}
