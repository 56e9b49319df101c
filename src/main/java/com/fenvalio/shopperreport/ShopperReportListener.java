/*
 * Callbacks from ShopperReportUsecase.fetchReport: a start signal, then a successful report or a
 * failure.
 */
package com.fenvalio.shopperreport;

import com.fenvalio.commons.Result;

public interface ShopperReportListener {
	public void onStartFetching();
	public void onFinishReportFetching(Result result);
	public void onFinishInvalidFetching(Result result);

}
