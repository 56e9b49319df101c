/*
 * Arguments for a validation rule as strings: max, min and val, each null when its key is absent.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidationArgs implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("max")
    public String max;

    @SerializedName("min")
    public String min;

    @SerializedName("val")
    public String val;
}
