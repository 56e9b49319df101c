/*
 * Callbacks for a rewards fetch: start, then success or error with its Result.
 */
package com.fenvalio.rewards;

import com.fenvalio.commons.Result;

public interface RewardListener {
	public void onStartFetchingData();
	public void onFinishFetchingRewards(final Result result);
	public void onFinishError(final Result result);
}
