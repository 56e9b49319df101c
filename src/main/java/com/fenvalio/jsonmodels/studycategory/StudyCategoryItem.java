/*
 * One category entry with its id and name both kept as strings, serializable with a fixed version
 * id.
 */
package com.fenvalio.jsonmodels.studycategory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudyCategoryItem implements Serializable {

	private static final long serialVersionUID = 6037159085633828539L;
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("name")
	public String name;
	
}
