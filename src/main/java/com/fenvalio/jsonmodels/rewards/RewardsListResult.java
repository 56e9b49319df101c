/*
 * Response whose data key holds a single RewardListData object rather than a list.
 */
package com.fenvalio.jsonmodels.rewards;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;

public class RewardsListResult extends BaseResult {

	@SerializedName("data")
	public RewardListData rewardListData;
}
