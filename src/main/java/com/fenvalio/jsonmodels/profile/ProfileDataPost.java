/*
 * Plain profile payload for sending; with no annotations Gson uses the field names, which match
 * ProfileData's JSON keys.
 */
package com.fenvalio.jsonmodels.profile;

public class ProfileDataPost {
	
	public String state;
	public String zipcode;
	public String isHispanic;
	public String birthDate;
	public String householdIncome;
	public int gender;
	public String ethnicity;
	public String maritalStatus;
	public String firstName;
	public String lastName;

}
