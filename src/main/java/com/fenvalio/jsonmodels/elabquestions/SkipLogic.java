/*
 * Visibility settings for a question or choice: an alwaysShow flag plus a list of condition
 * groups, empty rather than null when absent.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkipLogic implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("alwaysShow")
    public boolean alwaysShow;

    @SerializedName("conditions")
    public List<SkipLogicConditions> conditions = new ArrayList<>();
}
