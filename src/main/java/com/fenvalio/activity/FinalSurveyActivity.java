/*
 * Offers two ways to take the final survey. The laptop button only shows an informational dialog.
 * The phone button closes this screen and opens the survey URL from the dashboard data in the
 * in-app web view. Without a network, only the connection-error dialog appears and neither button
 * gets a click listener.
 */
package com.fenvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

/**************************************************************************************************
 * This class lets the user take the final survey either from a laptop or from the phone.
 **************************************************************************************************/
public class FinalSurveyActivity extends MIActivity implements View.OnClickListener {
	private final static String TAG = "FINAL SURVEY";

	// private variables for buttons
	private Button btnSurveyFromLaptop, btnSurveyFromPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_final_survey_view);
		isHomeCalledFinish = true;
		if (!HttpManager.isNetAvailable(FinalSurveyActivity.this)) {
			AlertDialogUtils.showOKDialog(
					this,
					getResources().getString(R.string.connection_error_caption),
					getResources()
							.getString(R.string.internet_connection_error));
		} else {
			btnSurveyFromLaptop = (Button) findViewById(R.id.btn_Survey_From_Laptop);
			btnSurveyFromPhone = (Button) findViewById(R.id.btn_Survey_From_Phone);
			btnSurveyFromLaptop.setOnClickListener(this);
			btnSurveyFromPhone.setOnClickListener(this);
		}
	}

	/**
	 * Handles the survey from laptop and survey from phone buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Survey_From_Laptop:
			//Logging Google Analytics events.
			Analytics.logEvent("final_survey_ui_action",
					"button_press", "final survey through laptop");

			AlertDialogUtils.showOKDialog(FinalSurveyActivity.this,
					getString(R.string.input_info),
					getString(R.string.alert_for_survey_from_laptop_text),
					true);
			break;
		case R.id.btn_Survey_From_Phone:
			//Logging Google Analytics events.
			Analytics.logEvent("final_survey_ui_action",
					"button_press", "final survey through phone");


				// Finishing first keeps this screen off the back stack, so leaving the web view
				// returns to whatever was below. startActivity still works afterwards because the
				// activity is not yet destroyed.
				finish();	
				//Launch FinalSurvey link from phone
				Intent web = new Intent(FinalSurveyActivity.this,
						WebViewActivity.class);
				// The survey URL is sent under the "GoogleSearch" key. It is read from the
				// DashboardModel singleton, which must already hold dashboard data with
				// finalSurveyData set.
				web.putExtra("GoogleSearch",
						DashboardModel.Instance().getDashboardData().finalSurveyData.url);
				startActivity(web);
			break;
		default:
			break;
		}

	}

	/**
	 * Has the same effect as the home action: this screen closes and the one below it shows.
	 */
	public void navigateToDashboard() {
		finish();		
	}

	@Override
	public void onHomeBackPress() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on each resume, so returning from the dialog flow or another screen counts as a
		// new page view.
		Analytics.logPageView(this);
	}

	

}
