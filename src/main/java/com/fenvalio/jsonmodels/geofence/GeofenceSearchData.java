/*
 * Geofence search payload: a list of SALGeofence entries plus the user's geofence id, which
 * defaults to 0 when absent.
 */
package com.fenvalio.jsonmodels.geofence;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.util.ArrayList;

public class GeofenceSearchData extends BaseData {

    private static final long serialVersionUID = 1L;
    @SerializedName("list")
    public ArrayList<SALGeofence> list;

    @SerializedName("user_geofence_id")
    public int userGeofenceId;
}
