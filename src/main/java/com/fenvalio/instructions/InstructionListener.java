/*
 * Callbacks a loader raises as it starts, then succeeds or fails fetching instructions.
 */
package com.fenvalio.instructions;

import com.fenvalio.commons.Result;

public interface InstructionListener {
	void onStartLoadHtml();

	void onFinishSuccessfulLoadHtml(Result result);

	void onFinishInvalidLoadHtml(Result result);

}
