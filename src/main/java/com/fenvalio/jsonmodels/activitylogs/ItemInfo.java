/*
 * Gson model of one receipt line item: description, quantity, price, sale and impulse flags, study
 * category and person codes with their names, and payment amounts.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.google.gson.annotations.SerializedName;

public class ItemInfo {

	
	@SerializedName("description")
	public String description;
	
	@SerializedName("quantity")
	public int quantity;
	
	/**
	 * Prices and amounts stay strings as sent, so parse them before doing arithmetic.
	 */
	@SerializedName("pricePerQuantity")
	public String pricePerQuantity;
	
	@SerializedName("wasOnSale")
	public boolean wasOnSale;
	
	@SerializedName("wasImpulse")
	public boolean wasImpulse;
	
	@SerializedName("studyCategory")
	public String studyCategory;
	
	@SerializedName("studyCategoryName")
	public String studyCategoryName;
	
	@SerializedName("studyPerson")
	public String studyPerson;
	
	@SerializedName("studyPersonName")
	public String studyPersonName;
	
	@SerializedName("amountParticipantPaid")
	public String amountParticipantPaid;
	
	@SerializedName("amountContributed")
	public String amountContributed;
}
