/*
 * Callbacks fired by GeofenceCompleteUsecase around loading the geofence completion content.
 */
package com.fenvalio.geofencestorelist;

import com.fenvalio.commons.Result;

public interface GeofenceCompleteListener {

	void onStartLoadGeofenceComplete();

	void onFinishSuccessfulGeofenceComplete(Result result);

	void onFinishInvalidGeofenceComplete(Result result);
}
