/*
 * Gson-mapped account settings: email, time zone, and a password serialized under "plainPassword".
 */
package com.fenvalio.datamodel;

import com.google.gson.annotations.SerializedName;

public class SettingsModel {
    
    @SerializedName("email")
    public String email;
    
    @SerializedName("timezone")
    public String timezone;
    
    @SerializedName("plainPassword")
    public String plainPassword;
}
