/*
 * One validation rule on a question, named by a string with its arguments; the nested enum lists
 * minMax and greaterThan.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Validation implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ValidationType {minMax, greaterThan}
    @SerializedName("name")
    public String name;
    @SerializedName("args")
    public ValidationArgs args;
}
