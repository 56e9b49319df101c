/*
 * Dashboard response: BaseResult's members plus data parsed as DashBoardData.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class DashBoardResult extends BaseResult{
	
	@SerializedName("data") 
	public DashBoardData dashBoardData;

}
