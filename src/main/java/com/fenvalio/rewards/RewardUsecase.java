/*
 * Fetches the user's rewards synchronously on the calling thread and reports through the
 * registered RewardListener. It calls onStartFetchingData first, then onFinishFetchingRewards with
 * the parsed data or onFinishError. deserialiseJson parses the raw JSON of the GET response and
 * stores the RewardsListResult under the "ExtraParamsResult" extra, which the success callback
 * reads.
 */
package com.fenvalio.rewards;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.rewards.RewardsListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class RewardUsecase extends AbstractUseCase<RewardListener>
{
	private static final String TAG = "Rewards USECASE";
	
	public void getRewards()
	{
		Result result = new Result();
		// Requires setListener beforehand; the callbacks fire on whatever thread calls this
		// method.
		getListener().onStartFetchingData();
		String uri = "user/rewards";
		String url = HttpManager.buildURL(uri);
		Log.i(TAG,"URL :"+url);
		HttpGet httpget = new HttpGet(url);
		try
		{
			result = HttpManager.executeGet(httpget);
			if (result.isTrue())
			{
				result = deserialiseJson(result);
				if (result.isTrue())
				{
					Log.i(TAG,"Response: Rewards received");
					getListener().onFinishFetchingRewards(result);
				}
				else
				{
					getListener().onFinishError(result);
				}
			}
			else
			{
				getListener().onFinishError(result);
			}

		} catch (IOException e)
		{
			e.printStackTrace();
			// The initial Result is reused here because executeGet threw before returning one.
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishError(result);
		}
	}
	
	/*
	 * Deserializing json and setting it to the result object
	 */
	private Result deserialiseJson(Result result)
	{
		try
		{
			Gson gson = new Gson();
			RewardsListResult rewardsListResult = gson.fromJson((String) result.getExtras("JsonString"), RewardsListResult.class);
			// Gson returns null for an empty body, so that case and malformed JSON both fall into
			// the catch with status false.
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
