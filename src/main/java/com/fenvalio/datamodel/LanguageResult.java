/*
 * Gson-mapped server reply with a success flag and a message.
 */
package com.fenvalio.datamodel;

import com.google.gson.annotations.SerializedName;

public class  LanguageResult {
    
    @SerializedName("success")
    public boolean success;
    
    @SerializedName("msg")
    public String msg;
    
}
