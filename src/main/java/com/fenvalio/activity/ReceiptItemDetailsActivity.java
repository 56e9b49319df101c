/*
 * Shows the receipt item details layout with no further setup, and the home action simply finishes
 * it.
 */
package com.fenvalio.activity;

import android.os.Bundle;

import com.fenvalio.commons.MIFragmentActivity;
import com.shopalongapp.R;

public class ReceiptItemDetailsActivity extends MIFragmentActivity {

	/**
	 *To view receipt item details 
	 * @see com.fenvalio.commons.MIFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_receipt_item_details);
		isHomeCalledFinish = true;
		
	}	
	
	@Override
	public void onHomeBackPress() {
		// No result is set here, so the caller gets the default result.
		finish();
	}
}
