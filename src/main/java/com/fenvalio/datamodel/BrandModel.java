/*
 * Brand entry filled by Gson from JSON, each field bound to the key in its SerializedName.
 * ActivityModel keeps the selected one and matches the type strings in its required list against
 * the CollateralButtonType constant names, ignoring case.
 */
package com.fenvalio.datamodel;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;
import com.fenvalio.jsonmodels.storelist.StoreLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrandModel implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("isOnline")
    public boolean isOnline;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("foursquareId")
    public String foursquareId;
    @SerializedName("required")
    public List<RequiredCollateralButtons> required = new ArrayList<RequiredCollateralButtons>();
    @SerializedName("allowedOwn")
    public List<String> allowedOwn = new ArrayList<String>();
    @SerializedName("location")
    public StoreLocation location;

    //----- Collateral Button Type for Brands
    public enum CollateralButtonType {
        /**
         * These lowercase names are what toString returns, and that text is compared with the JSON
         * button types.
         */
        photo, video, audio, note, search, web;
    }
}
