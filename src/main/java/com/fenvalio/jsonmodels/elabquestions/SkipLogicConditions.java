/*
 * A condition group pairing a triggerOn string with its Rules comparisons; the rules list stays
 * non-null when the key is absent.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkipLogicConditions implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("triggerOn")
    public String triggerOn;

    @SerializedName("rules")
    public List<Rules> rules = new ArrayList<>();
}
