/*
 * Hosts the receipt-details layout, closes itself on home-up, and logs a page view each time it
 * resumes.
 */
package com.fenvalio.receiptvalidation;

import android.os.Bundle;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIFragmentActivity;
import com.shopalongapp.R;

public class ReceiptDetailsActivity extends MIFragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_receipt_details);
        isHomeCalledFinish = true;
    }

    @Override
    public void onHomeBackPress()
    {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is logged on every resume, not only on first creation, so coming back from another
        // screen counts again.
        Analytics.logPageView(this);
    }
}
