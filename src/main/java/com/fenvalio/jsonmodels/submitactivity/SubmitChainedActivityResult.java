/*
 * Has the same shape as SubmitActivityResult, except that every field is a String, ids included,
 * and a parent activity field replaces foursquareId.
 */
package com.fenvalio.jsonmodels.submitactivity;

public class SubmitChainedActivityResult {

	public String studyBrand;
	public String studyActivity;
	public String userStudy;
	public String writeInBrand;
	public String start_time;
	public String end_time;
	public String latitude;
	public String longitude;
	public String parentUserActivity;

}
