/*
 * Fetches an activity's brand list off the list screen and reports through a BrandListListener. It
 * uses the same URL and the same deserialiseJson as BrandListProvider, then passes the parsed
 * Result on instead of building rows. getListener must return a listener before getBrands is
 * called, because the start callback is made before the request.
 */
package com.fenvalio.brandlist;

import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class BrandListUseCase extends AbstractUseCase<BrandListListener>{

	/**
	 * Reports progress through the listener only. An HTTP-level failure or an exception is
	 * reported through onFinishInvalidBrandList, so every start is followed by a finish.
	 */
	public void getBrands(ActivityModel activityModel) {
		Result result = new Result();
		String url = HttpManager.buildURL("study/activity/{id}/brands");
		url = url.replace("{id}", "" + activityModel.getSelectedActivity().id);
		// Called only after the URL has been built, so an error while building the URL is raised
		// before any callback is made.
		getListener().onStartFetchingBrandList();
		HttpGet httpget = new HttpGet(url);
		try {
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				result = BrandListProvider.deserialiseJson(result);
				if(result.isTrue()) {
					getListener().onFinishFetchingBrandList(result);
				}
				else {
					getListener().onFinishInvalidBrandList(result);
				}
			}
			else {
				getListener().onFinishInvalidBrandList(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidBrandList(result);
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidBrandList(result);
		}
	}
	
}
