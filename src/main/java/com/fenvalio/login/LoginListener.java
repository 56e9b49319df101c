package com.fenvalio.login;

import com.fenvalio.commons.Result;

/**
 * Callbacks may arrive on a background thread, so implementations must switch threads themselves
 * before touching views.
 */
public interface LoginListener {

	/**
	 *
	 * Called when the login request starts.
	 */
	public void onStartLogin ();
	/**
	 *
	 * Called after a successful login.
	 */
	public void onFinishSuccessfulLogin (Result result);

	/**
	 *
	 * Called when the login fails.
	 */
	public void onFinishInvalidLogin (Result result);
}
