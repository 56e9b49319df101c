/*
 * Response wrapper whose data key carries the instructions payload.
 */
package com.fenvalio.jsonmodels.instruction;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class InstructionResult extends BaseResult
{
    @SerializedName("data")
    public InstructionData data;

}
