/*
 * Holds four strings that Gson fills from JSON keys spelled exactly like the fields, and a missing
 * key leaves its field null. It is Serializable with a fixed version id of 1.
 */
package com.fenvalio.jsonmodels.submitactivity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class S3Tokens implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "AccessKeyId")
	public String AccessKeyId;
	
	@SerializedName(value = "Expiration")
	public String Expiration;
	
	@SerializedName(value = "SecretAccessKey")
	public String SecretAccessKey;
	
	@SerializedName(value = "SessionToken")
	public String SessionToken;
	
}
