/*
 * Callbacks for a delete post: start, then success or invalid.
 */
package com.fenvalio.usecases.listener;

import com.fenvalio.commons.Result;

public interface MediaDeleteListener {
	
	void onStartPostingData();

	void onFinishSuccessful(Result result);
	
	void onFinishInvalid(Result result);
	
}
