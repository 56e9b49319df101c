/*
 * Callbacks for fetching a brand list: start, a successful finish, and a failed finish.
 */
package com.fenvalio.brandlist;

import com.fenvalio.commons.Result;

public interface BrandListListener {

	public void onStartFetchingBrandList();
	
	public void onFinishFetchingBrandList(Result result);
	
	public void onFinishInvalidBrandList(Result result);
}
