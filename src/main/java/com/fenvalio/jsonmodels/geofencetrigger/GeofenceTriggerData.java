/*
 * Geofence trigger payload: four message strings and a list of trigger entries.
 */
package com.fenvalio.jsonmodels.geofencetrigger;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.util.ArrayList;

public class GeofenceTriggerData extends BaseData {

    @SerializedName("missingStoreMsg")
    public String missingStoreMsg;

    @SerializedName("message")
    public String message;

    @SerializedName("continueMsg")
    public String continueMsg;

    @SerializedName("dismissMsg")
    public String dismissMsg;

    /**
     * It has no initializer, so it is null when the list key is absent.
     */
    @SerializedName("list")
    public ArrayList<GeofenceTriggerList> list;
}
