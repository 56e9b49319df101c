/*
 * Callbacks a loader uses to report a detail load's start, success or failure.
 */
package com.fenvalio.activitydetails;

import com.fenvalio.commons.Result;

public interface ActivityDetailsListener {

	void onStartLoadDetails();

	void onFinishSuccessfulLoadDetais(Result result);

	void onFinishInvalidLoadDetails(Result result);

}
