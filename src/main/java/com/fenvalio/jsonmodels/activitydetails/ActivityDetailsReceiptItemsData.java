/*
 * One receipt line item as read from JSON, plus client-side flags that carry no SerializedName.
 * Those flags start false. Gson still matches them by field name, so a JSON key with the same name
 * would set them.
 */
package com.fenvalio.jsonmodels.activitydetails;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class ActivityDetailsReceiptItemsData extends BaseData
{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("itemId")
	public int itemId;
	
	/* Study category */
	@SerializedName("showStudyCategories")
	public boolean showStudyCategories;
	
	@SerializedName("studyCategoryName")
	public String studyCategoryName;
	
	@SerializedName("studyPerson")
	public int studyPerson;
	
	@SerializedName("studyPersonName")
	public String studyPersonName;
	
	@SerializedName("studyCategory")
	public int studyCategory;
	
	@SerializedName("description")
	public String description;
	
	/**
	 * discount, total and pricePerQuantity are strings, while quantity, amountParticipantPaid and
	 * amountContributed are ints, so any arithmetic on the strings needs parsing first.
	 */
	@SerializedName("discount")
	public String discount;
	
	@SerializedName("showWasImpulse")
	public boolean showWasImpulse;
	
	@SerializedName("quantity")
	public int quantity;
	
	@SerializedName("amountParticipantPaid")
	public int amountParticipantPaid;
	
	@SerializedName("total")
	public String total;
	
	@SerializedName("amountContributed")
	public int amountContributed;
	
	@SerializedName("pricePerQuantity")
	public String pricePerQuantity;
	
	@SerializedName("wasImpulse")
	public boolean wasImpulse;
	
	@SerializedName("didAnswerImpulse")
	public boolean didAnswerImpulse;
	
	@SerializedName("sku")
	public String sku;
	
	@SerializedName("wasOnSale")
	public boolean wasOnSale;
	
	@SerializedName("isComplete")
	public boolean isComplete;
	
	/* Elaboration */
	public boolean isElabQuesAnswered = false;// true for question answered
	/**
	 * elabAnswer has no initializer and reads false, the same as an answer of no, so check
	 * isElabQuesAnswered before trusting it.
	 */
	public boolean elabAnswer; // true for yes, false for no
	
	/* Full receipt editing */
	public boolean isStudyCatogeryNameEdited = false;
	/**
	 * This flag and the other edit flags beside it are all false when an item is first created.
	 */
	public boolean isDiscountEdited = false;
	public boolean isPricePerQuantityEdited = false;
	public boolean isQuantityEdited = false;
	public boolean isSkuEdited = false;
	public boolean isTotalEdited = false;
	public boolean isDescriptionEdited = false;
}
