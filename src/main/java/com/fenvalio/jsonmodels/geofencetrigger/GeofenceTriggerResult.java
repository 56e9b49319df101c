package com.fenvalio.jsonmodels.geofencetrigger;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

/**
 * Response wrapper whose "data" object holds the trigger payload.
 */
public class GeofenceTriggerResult extends BaseResult {

    @SerializedName("data")
    public GeofenceTriggerData data;

}
