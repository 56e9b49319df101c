/*
 * Callbacks fired by GeofenceCancelCompleteUsecase: one when the request starts, then one with the
 * Result on success or failure.
 */
package com.fenvalio.geofencestorelist;

import com.fenvalio.commons.Result;

public interface GeofenceCancelCompleteListener {
	public void onStartLoadingGeofenceCancelComplete();
	public void onFinishSuccessfulGeofenceCancelComplete(Result result);
	public void onFinishInvalidGeofenceCancelComplete(Result result);
}
