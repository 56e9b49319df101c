package com.fenvalio.jsonmodels.geofence;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

/**
 * One study geofence: a circle of radius metres around latitude/longitude. Numeric fields
 * default to 0 when their keys are absent.
 */
public class SALGeofence extends BaseData {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public int id;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("radius")
    public float radius;
}
