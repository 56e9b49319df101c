/*
 * Callbacks that a ProfileUsecase fires on its own calling thread to report when a profile fetch
 * or a profile update starts and how it ends.
 */
package com.fenvalio.profile;

import com.fenvalio.commons.Result;

/**
 * The listener interface for receiving profile fetch and update events.
 */
public interface ProfileListener {
	/**
	 * Called when fetching the profile data starts.
	 */
	public void onStartFetchingUserData();

	/**
	 * On finish successful.
	 * 
	 * @param results
	 *            the results
	 */
	public void onFinishSuccessful(Result results);

	/**
	 * On finish invalid.
	 * 
	 * @param message
	 *            the result holding the error message
	 */
	public void onFinishInvalid(Result message);

	/**
	 * Update counterparts of the fetch callbacks, fired by postProfileData.
	 */
	public void onStartUpdatingUserData();

	public void onFinishSuccessfulPostData(Result results);

	public void onFinishInvalidPostData(Result message);
}
