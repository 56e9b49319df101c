/*
 * Cancel callbacks: CollateralUsecase calls the start one first, then exactly one finish one.
 */
package com.fenvalio.collateral;

import com.fenvalio.commons.Result;

/**
 * listener interface for single activity cancel.
 */
public interface CollateralListener {
	void onStartCancelActivity();

	void onFinishSuccessfullCancel(Result result);

	void onFinishInvalidCancel(Result result);
}
