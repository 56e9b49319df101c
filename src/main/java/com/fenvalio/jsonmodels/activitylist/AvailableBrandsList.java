/*
 * Serializable Gson model for one brand choice: id, name, logo, the required button definitions
 * and a list of allowed own entries as strings.
 */
package com.fenvalio.jsonmodels.activitylist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvailableBrandsList implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("logo")
	public String logo;
	
	/**
	 * Initialized empty so a missing required key leaves an empty list, while allowedOwn stays
	 * null when its key is absent.
	 */
	@SerializedName("required")
	public List<RequiredCollateralButtons> required = new ArrayList<RequiredCollateralButtons>();
	
	@SerializedName("allowedOwn")
	public List<String> allowedOwn;
	
}
