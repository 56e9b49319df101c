/*
 * Deadline object with the date kept as text, an integer timezone_type and a timezone string;
 * nothing here parses them.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddActivityUntilData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("date")
	public String date;
	
	@SerializedName("timezone_type")
	public int timezone_type;
	
	@SerializedName("timezone")
	public String timezone;
}
