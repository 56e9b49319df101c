/*
 * Gson-mapped model of one answer option of a question, with its value, labels, visibility rules
 * and two flags.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Choice implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("value")
    public String value;

    @SerializedName("label")
    public String label;

    @SerializedName("labelPassThrough")
    public String labelPassThrough;

    /**
     * Filled from the JSON key visibility, not from a key named after the field.
     */
    @SerializedName("visibility")
    public SkipLogic skipLogicConditions;

    @SerializedName("isOther")
    public boolean isOther;

    @SerializedName("isExclusive")
    public boolean isExclusive;
}
