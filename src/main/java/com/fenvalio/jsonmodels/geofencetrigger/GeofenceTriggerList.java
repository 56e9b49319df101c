/*
 * One geofence trigger entry as Gson reads it: match names, fence and activity ids, a chained
 * activity id list, threshold, allowed values, location, logo and required buttons.
 */
package com.fenvalio.jsonmodels.geofencetrigger;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;
import com.fenvalio.jsonmodels.storelist.StoreLocation;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTriggerList extends BaseData {


    @SerializedName("matchNames")
    public ArrayList<String> matchNames;

    @SerializedName("name")
    public String name;

    @SerializedName("fenceAction")
    public String fenceAction;

    @SerializedName("fenceId")
    public int fenceId;

    @SerializedName("id")
    public int id;

    /**
     * Holds boxed Integer values, since a generic list cannot hold int.
     */
    @SerializedName("fenceChainedActivities")
    public ArrayList<Integer> fenceChainedActivities;

    /**
     * This and the other primitive ints default to 0 when the JSON omits them.
     */
    @SerializedName("threshold")
    public int threshold;

    @SerializedName("foursquareId")
    public String foursquareId;

    @SerializedName("fenceActivityId")
    public int fenceActivityId;

    @SerializedName("allowedOwn")
    public ArrayList<String> allowedOwn;

    @SerializedName("triggerOn")
    public String triggerOn;

    @SerializedName("logo")
    public String logo;

    /**
     * Reuses StoreLocation from the store list models rather than GeofenceTriggerLocation.
     */
    @SerializedName("location")
    public StoreLocation location;

    @SerializedName("required")
    public List<RequiredCollateralButtons> required;

    @SerializedName("matchedName")
    public String matchedName;
}
