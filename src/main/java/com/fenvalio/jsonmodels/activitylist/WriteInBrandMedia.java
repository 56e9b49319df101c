/*
 * Rules for write-in brand media: required button definitions and allowed own entries, both
 * starting as empty lists.
 */
package com.fenvalio.jsonmodels.activitylist;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriteInBrandMedia implements Serializable {

	/**
	 * Fixed stream id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -134091618825857808L;
	
	@SerializedName("required")
	public List<RequiredCollateralButtons> required = new ArrayList<RequiredCollateralButtons>();
	
	@SerializedName("allowedOwn")
	public List<String> allowedOwn = new ArrayList<String>();
}
