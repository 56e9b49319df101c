/*
 * Plain receipt item fields with no SerializedName. Unlike the parsed item, wasImpulse and
 * wasOnSale are ints here.
 */
package com.fenvalio.jsonmodels.activitydetails;

import java.io.Serializable;

public class SubmitReceiptItems implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int itemId;
	public int studyCategory;
	public String description;
	public String discount;
	public int wasImpulse;
	public int quantity;
	public String pricePerQuantity;
	public String total;
	public int wasOnSale;
	
	public String studyCategoryName;
	
}
