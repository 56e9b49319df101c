/*
 * Callbacks for fetching study categories: a start notice, then success or failure carrying the
 * Result.
 */
package com.fenvalio.receiptvalidation;

import com.fenvalio.commons.Result;

public interface ReceiptStudyCategoryListener {

	public void onStartGetStudyCategoryItems();
	public void onFinishSuccessfulGetStudyCategoryItems(Result result);
	public void onFinishInvalidGetStudyCategoryItems(Result result);
}
