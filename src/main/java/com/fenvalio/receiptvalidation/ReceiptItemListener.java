/*
 * Callbacks for submitting receipt items: a start notice, then success or failure with a Result.
 */
package com.fenvalio.receiptvalidation;

import com.fenvalio.commons.Result;

public interface ReceiptItemListener {

	public void onStartSubmitItems();
	public void onFinishSuccessfulSubmit(Result result);
	public void onFinishInvalidSubmit(Result result);
}
