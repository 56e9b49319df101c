/*
 * Payload with a single instructions_url string, null when the key is absent.
 */
package com.fenvalio.jsonmodels.instruction;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class InstructionData extends BaseData {

    private static final long serialVersionUID = 1L;

    @SerializedName("instructions_url")
    public String instructions_url;
}
