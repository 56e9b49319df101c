/*
 * Reward details from the data key; the amount and currency come as strings, and isEligible is
 * false when its key is absent.
 */
package com.fenvalio.jsonmodels.rewards;

import com.google.gson.annotations.SerializedName;

public class RewardListData {

	@SerializedName("isEligible")
	public boolean isEligible;

	@SerializedName("rewardAmount")
	public String rewardAmount;

	@SerializedName("text")
	public String text;
	@SerializedName("rewardCurrency")
	public String rewardCurrency;

}
