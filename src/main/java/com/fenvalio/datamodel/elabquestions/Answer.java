/*
 * One choice of a question, built from a JSON Choice. It keeps the original label, which toString
 * returns, apart from a processed label that the UI reads through getLabel. It also carries the
 * submit value, the other and exclusive flags, typed other text, a visibility flag and skip-logic
 * rules.
 */
package com.fenvalio.datamodel.elabquestions;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.elabquestions.Choice;
import com.fenvalio.jsonmodels.elabquestions.SkipLogic;

import java.io.Serializable;

public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strProcessedLabel;
	
	public Answer(){
		// Leaves label, value and the processed label null. Only the Choice constructor fills
		// them.
		isVisible = true;
	}
	
	private String labelPassThrough;
	private String label;
	public String value;
	public boolean isOther;
	public boolean isExclusive;
	public String otherValue;
	public boolean isVisible = true;

	@SerializedName("visibility")
	public SkipLogic skipLogicConditions;

	/**
	 * Writes the processed label, exactly as setProcessedLabel does. The original label is
	 * unchanged.
	 */
	public void setLabel(String strLabel) {
		strProcessedLabel = strLabel;
	}

	public String getLabel() {
		return strProcessedLabel;
	}
	
	public String getLabelPassThrough() {
		return labelPassThrough;
	}
	
	

	public String getOriginalLabel() {
		return label;
	}

	public void setProcessedLabel(String strLabel) {
		strProcessedLabel = strLabel;
	}

	public Answer(Choice choice) {

		label = choice.label;
		value = choice.value;
		isOther = choice.isOther;
		isExclusive = choice.isExclusive;
		// The processed label starts equal to the original until a setter replaces it.
		this.strProcessedLabel = choice.label;
		skipLogicConditions = choice.skipLogicConditions;
		labelPassThrough = choice.labelPassThrough;
	}

	public boolean showOtherOption() {
		return isOther;
	}

	@Override
	public String toString() {
		return label;
	}
}
