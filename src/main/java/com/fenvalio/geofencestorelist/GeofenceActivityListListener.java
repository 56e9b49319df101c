/*
 * Callbacks fired by GeofenceActivityListUsecase: one at start, then one carrying the Result of a
 * successful or invalid load.
 */
package com.fenvalio.geofencestorelist;

import com.fenvalio.commons.Result;

public interface GeofenceActivityListListener {
	public void onStartLoadingGeofenceActivityList();
	public void onFinishSuccessfulGeofenceActivityList(Result result);
	public void onFinishInvalidGeofenceActivityList(Result result);
}
