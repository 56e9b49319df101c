/*
 * Gson model for one activity entry: identity, display data, receipt and shopping-list flags,
 * chained activity ids and write-in brand media rules, all as public fields.
 */
package com.fenvalio.jsonmodels.activitylist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityContent implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("logo")
	public String logo;
	
	@SerializedName("name")
	public String activityName;
	
	/**
	 * The JSON key acceptReceipt fills hasReceipt, so renaming the field is harmless but changing
	 * the annotation string breaks parsing.
	 */
	@SerializedName("acceptReceipt")
	public boolean hasReceipt;
	
	@SerializedName("hasShoppingList")
	public boolean hasShoppingList;
	
	@SerializedName("chainedActivities")
	public List<Integer> chainedActivitiesList;
	
	@SerializedName("writeInBrandMedia")
	public WriteInBrandMedia writeInBrandMedia;
	
	@SerializedName("brandType")
	public int brandType;
	
	@SerializedName("visible")
	public boolean visible;
}
