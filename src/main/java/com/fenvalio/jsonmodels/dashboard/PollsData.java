/*
 * Serializable dashboard polls tile: label, counts of new and taken polls, action, icon and a
 * required-poll flag with its button and message text.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PollsData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("label")
	public String label;
	
	/**
	 * The key new is a Java keyword, so the annotation maps it onto polls_new.
	 */
	@SerializedName("new")
	public int polls_new;
	
	@SerializedName("taken")
	public int polls_taken;
	
	@SerializedName("action")
	public String action;
	
	@SerializedName("icon")
	public String icon;
	
	@SerializedName("hasRequired")
	public boolean hasRequired;
	
	@SerializedName("requiredButton")
	public String requiredButton;
	
	@SerializedName("requiredMessage")
	public String requiredMessage;
}
