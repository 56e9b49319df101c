/*
 * Place data for a trigger: coordinates, address parts, formatted address lines, and distance both
 * as an int and as a display string.
 */
package com.fenvalio.jsonmodels.geofencetrigger;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.util.ArrayList;

public class GeofenceTriggerLocation extends BaseData {

    /**
     * Longitude comes before latitude here; both default to 0.0 when absent.
     */
    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

    @SerializedName("address")
    public String address;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("postalCode")
    public int postalCode;

    @SerializedName("country")
    public String country;

    @SerializedName("cc")
    public String cc;

    @SerializedName("formattedAddress")
    public ArrayList<String> formattedAddress;

    /**
     * Numeric distance, kept alongside its ready-formatted string form.
     */
    @SerializedName("distance")
    public int distance;

    @SerializedName("display_distance")
    public String display_distance;
}
