/*
 * A plain field holder with no annotations or methods: the two ids are ints and every other field
 * is a String.
 */
package com.fenvalio.jsonmodels.submitactivity;

public class SubmitActivityResult {

	public String studyBrand;
	public int studyActivity;
	public int userStudy;
	public String writeInBrand;
	public String start_time;
	public String end_time;
	public String latitude;
	public String longitude;
	public String foursquareId;

}
