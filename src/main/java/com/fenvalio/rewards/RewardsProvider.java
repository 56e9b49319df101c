/*
 * Static counterpart to RewardUsecase: it performs the same rewards GET and JSON parsing, but
 * blocks and returns the Result instead of calling a listener. Any exception from the request or
 * the parsing becomes a Result with status false and the exception's message.
 */
package com.fenvalio.rewards;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.rewards.RewardsListResult;
import com.fenvalio.network.HttpManager;

import org.apache.http.client.methods.HttpGet;

public class RewardsProvider
{
	public static Result loadRewardsList(final RewardActivity activity, final ListHelper.RowItemFoundListener listener)
	{
		Result result = new Result();
		String url = HttpManager.buildURL("user/rewards");
		HttpGet httpget = new HttpGet(url);
		try
		{
			result = HttpManager.executeGet(httpget);
			if (result.isTrue())
			{
				// Parsing runs only when the transport reported success; otherwise the Result from
				// executeGet is returned as is.
				result = deserialiseJson(result);
				if (result.isTrue())
				{
					RewardsListResult rewardsList = (RewardsListResult) result.getExtras("ExtraParamsResult");
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	/*
	 * Deserializing json and setting it to the result object
	 */
	public static Result deserialiseJson(Result result)
	{
		try
		{
			Gson gson = new Gson();
			RewardsListResult rewardsListResult = gson.fromJson((String) result.getExtras("JsonString"), RewardsListResult.class);
			// On success the parsed model is stored under "ExtraParamsResult"; on failure only the
			// server's status and message are copied.
			if (rewardsListResult.success)
			{
				result.setStatus(rewardsListResult.success);
				result.setMessage(rewardsListResult.message);
				result.putExtras("ExtraParamsResult", rewardsListResult);
			}
			else
			{
				result.setStatus(rewardsListResult.success);
				result.setMessage(rewardsListResult.message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
