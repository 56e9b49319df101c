/*
 * Location of one store as Gson reads it, with coordinates and distance as doubles plus display
 * strings and address parts; it is Serializable with a fixed version id.
 */
package com.fenvalio.jsonmodels.storelist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("lat")
	public double lat;

	@SerializedName("lng")
	public double lng;

	/**
	 * Numeric distance, with display_distance giving its ready-made text form.
	 */
	@SerializedName("distance")
	public double distance;

	@SerializedName("display_distance")
	public String display_distance;

	@SerializedName("cc")
	public String cc;

	@SerializedName("city")
	public String city;

	@SerializedName("state")
	public String state;

	@SerializedName("country")
	public String country;

	/**
	 * Address lines as a list of strings; null when the key is missing.
	 */
	@SerializedName("formattedAddress")
	public ArrayList<String> formattedAddress;

	@SerializedName("address")
	public String address;

	@SerializedName("crossStreet")
	public String crossStreet;

	@SerializedName("postalCode")
	public String postalCode;

}
