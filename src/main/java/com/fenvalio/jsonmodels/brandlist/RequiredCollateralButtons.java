/*
 * Serializable Gson model of one required button: type, label, url and message, all strings; used
 * by brand and write-in media rules.
 */
package com.fenvalio.jsonmodels.brandlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequiredCollateralButtons implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("type")
	public String type;
	
	@SerializedName("label")
	public String label;
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("message")
	public String message;
}
