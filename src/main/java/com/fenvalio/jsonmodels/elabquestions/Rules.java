/*
 * One comparison of a skip-logic rule: a left operand, an operator and a right operand, all kept
 * as strings.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rules implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("leftHand")
    public String leftHand;
    @SerializedName("operator")
    public String operator;
    @SerializedName("rightHand")
    public String rightHand;
}
