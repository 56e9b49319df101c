/*
 * Shows a two-page tip pager for receipt capture, with a caption image, two page indicators and
 * one button. Swiping updates the caption and indicators through the page-change listener, and
 * reaching page 1 also relabels the button. onClick reads that label to choose the button's
 * action: move to page 1 or close the screen. Home-up also finishes the activity.
 */
package com.fenvalio.receiptcapture;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.listrowhelper.TipFragmentAdapter;
import com.shopalongapp.R;

public class ReceiptCaptureTipActivity extends MIFragmentActivity implements View.OnClickListener {

	private ViewPager mPager;
	private Button btnok;
	private ImageButton btnIndicator1;
	private ImageButton btnIndicator2;
	private ImageView imgTipText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState,R.layout.activity_receipt_tip);
		
		// isHomeCalledFinish comes from MIFragmentActivity and is set to true here, before the
		// views are wired.
		isHomeCalledFinish = true;
		setUpViews();
	}
	
	private void setUpViews()
	{
		actionBar.setTitle(getString(R.string.receipt_tips_header_text));
		
		// Looks up the platform's action bar title view id; getIdentifier returns 0 when the
		// platform has none, and the support library's abs__action_bar_title id is used instead.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		
		if (titleId==0)
			titleId=R.id.abs__action_bar_title;
         
        TextView actionBarTextView = (TextView) findViewById(titleId); 
        
        // The title view can still be missing, so the colour is only applied when a view is found.
        if (actionBarTextView!= null)
        	actionBarTextView.setTextColor(getResources().getColor(R.color.white));
        
		imgTipText =  (ImageView) this.findViewById(R.id.imgTipText);
		imgTipText.setImageResource(R.drawable.text_1);
		
		
		mPager =  (ViewPager) this.findViewById(R.id.pager);
		mPager.setAdapter(new TipFragmentAdapter(getSupportFragmentManager()));
		mPager.invalidate();
		
		 // The listener uses btnok and the indicator buttons, which are assigned just below; this
		 // works because page-change callbacks only fire after setUpViews has returned.
		 mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int position) {
	                // Set the current indicator
	            	
	            	switch (position) {
	            	case 0:
	            		imgTipText.setImageResource(R.drawable.text_1);
	            		btnIndicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_on));
	            		btnIndicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_off));
	            		break;
	            		
	            	
	            	case 1:
	            		imgTipText.setImageResource(R.drawable.text_2);
	            		// Only page 1 changes the button text and page 0 never restores it, so
	            		// once the second page has been shown, the button closes the screen.
	            		btnok.setText(getResources().getString(R.string.activity_receipt_tip_ready));
	            		btnIndicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_on));
	            		btnIndicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_off));
	            		break;
	            	}
	            }
	            @Override
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	            }
	            @Override       
	            public void onPageScrollStateChanged(int state) {
	            }
        });
		 
		 
		 btnok = (Button) this.findViewById(R.id.btnOk);
		 btnok.setOnClickListener(this);
		 btnIndicator1 = (ImageButton) this.findViewById(R.id.btn_indicator_1);
		 btnIndicator2 = (ImageButton) this.findViewById(R.id.btn_indicator_2);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// While the label equals the got-it string, a tap moves the pager to page 1, and
			// onPageSelected then relabels the button. Any other label finishes the activity.
			if (btnok.getText().toString().equalsIgnoreCase(getResources().getString(R.string.activity_receipt_tip_got_it)))
				mPager.setCurrentItem(1);
			else
				finish();
			break;
		}
	}

	@Override
	public void onHomeBackPress() {
		finish();
		
	}
}
