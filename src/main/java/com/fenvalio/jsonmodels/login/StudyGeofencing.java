/*
 * Geofencing switch and update threshold; they default to false and 0 when absent.
 */
package com.fenvalio.jsonmodels.login;

import com.google.gson.annotations.SerializedName;

public class StudyGeofencing  {
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("update_threshold")
    public int updateThreshold;
}
