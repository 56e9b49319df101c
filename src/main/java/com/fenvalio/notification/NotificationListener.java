/*
 * Callbacks that NotificationUseCase makes around its three network calls, each a start and a
 * success or invalid finish, on the thread that made the call.
 */
package com.fenvalio.notification;

import com.fenvalio.commons.Result;

/**
 * Callback listener
 * 
 */
public interface NotificationListener
{
	void onStartPostRead();

	void onFinishSuccessfulPostRead(Result result);

	void onFinishInvalidPostRead(Result result);

	void onStartLoadReceiptDetails();

	void onFinishSuccessfulLoadReceiptDetails(Result result);

	void onFinishInvalidLoadReceiptDetails(Result result);

	void onStartPostRatingResult();

	void onFinishSuccessfulPostRatingResult(Result result);

	void onFinishInvalidPostRatingResult(Result result);
}
