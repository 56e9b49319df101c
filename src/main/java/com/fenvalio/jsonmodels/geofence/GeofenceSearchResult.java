/*
 * Response wrapper whose data key carries the geofence search payload.
 */
package com.fenvalio.jsonmodels.geofence;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class GeofenceSearchResult extends BaseResult {

    @SerializedName("data")
    public GeofenceSearchData geofenceSearchData;
}
