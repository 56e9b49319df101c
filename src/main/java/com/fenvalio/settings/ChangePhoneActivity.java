/*
 * Shows the account's phone number read-only and offers a help button. The displayed value comes
 * from PreferenceHelper.USERNAME_VAL, and the only action is opening ContactUsDialog.
 */
package com.fenvalio.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvalio.commons.ContactUsDialog;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

/**
 * 
 * This is the implementation of activity_change_phone UI
 * 
 */

public class ChangePhoneActivity extends MIActivity implements
		View.OnClickListener {
	private TextView txtCurrentPhone;
	private Button btn_help;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_change_phone);
		isHomeCalledFinish = true;
		
		txtCurrentPhone = (TextView) findViewById(R.id.txt_current_phone);
		btn_help = (Button) findViewById(R.id.btn_help);
		
		btn_help.setOnClickListener(this);
        // The phone number shown is the stored username value.
        txtCurrentPhone.setText(PreferenceHelper.USERNAME_VAL);
        
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.btn_help:
			Intent contactUsIntent = new Intent(this, ContactUsDialog.class);
			// The extra tells ContactUsDialog it was opened from this screen, not from the
			// navigation menu.
			contactUsIntent.putExtra("fromNavigationMenu",false);
			startActivity(contactUsIntent);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onHomeBackPress() {
		finish();
	}
}
