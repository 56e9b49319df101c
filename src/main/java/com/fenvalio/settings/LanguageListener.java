/*
 * Callbacks a language change reports through: start, success and failure, with the Result passed
 * to the last two.
 */
package com.fenvalio.settings;

import com.fenvalio.commons.Result;

public interface LanguageListener {
	void onStartLanguageChange();

	void onFinishSuccessfulLanguageChange(Result result);

	void onFinishInvalidLanguageChange(Result result);
}
