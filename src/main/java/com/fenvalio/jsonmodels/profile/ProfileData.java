/*
 * Gson model of the profile object, holding each answer as a string except gender, which is an int
 * read from the gender key.
 */
package com.fenvalio.jsonmodels.profile;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class ProfileData extends BaseData {

	private static final long serialVersionUID = 1L;

	@SerializedName("state")
	public String state;
	
	@SerializedName("zipcode")
	public String zipcode;
	
	@SerializedName("isHispanic")
	public String isHispanic;

	@SerializedName("birthDate")
	public String birthDate;
	
	@SerializedName("householdIncome")
	public String householdIncome;
	
	/**
	 * A missing gender key leaves 0, which ProfileResult.getGenderIndex maps to index 1.
	 */
	@SerializedName("gender")
	public int gender;
	
	@SerializedName("ethnicity")
	public String ethnicity;
	
	@SerializedName("maritalStatus")
	public String maritalStatus;

	@SerializedName("firstName")
	public String firstName;

	@SerializedName("lastName")
	public String lastName;

}
