/*
 * Response wrapper whose data key carries the login payload.
 */
package com.fenvalio.jsonmodels.login;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class LoginResult extends BaseResult
{
    @SerializedName("data")
    public LoginData userData;

}
