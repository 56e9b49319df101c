/*
 * On view creation the fragment points the shared side-menu arrow at this screen and, only when
 * the network is available, wires both survey buttons. Otherwise it shows just a connection alert.
 * The host activity reference saved in onAttach is used by every later callback for dialogs,
 * analytics and intents, since the lifecycle attaches before it creates the view.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalio.commons.Analytics;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

/**
 * Side-menu screen that lets the user take the final survey either from a laptop or from the
 * phone, as FinalSurveyActivity does for the dashboard.
 */
public class FinalSurveyFragment extends SherlockFragment implements View.OnClickListener {

	private static final String TAG = "FinalSurveyFragment";
	private Button btnSurveyFromLaptop, btnSurveyFromPhone;
	private SideMenuParentActivity sideMenuParentActivity;
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_final_survey_view, container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		// A static, app-wide field that the side menu reads; onResume sets it again.
		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_FINAL_SURVEY;

		// With no network the buttons get no click listener, so tapping them does nothing until
		// the fragment's view is created again.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {
			AlertDialogUtils.showOKDialog(sideMenuParentActivity,
					getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		} else {
			btnSurveyFromLaptop = (Button) view.findViewById(R.id.btn_Survey_From_Laptop);
			btnSurveyFromPhone = (Button) view.findViewById(R.id.btn_Survey_From_Phone);
			btnSurveyFromLaptop.setOnClickListener(this);
			btnSurveyFromPhone.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Survey_From_Laptop:
			Analytics.logEvent("final_survey_ui_action",
					"button_press", "final survey through laptop");

			// With the callback flag, the OK button of this dialog takes the side menu back to
			// the dashboard.
			AlertDialogUtils.showOKDialog(sideMenuParentActivity,
					getString(R.string.input_info),
					getString(R.string.alert_for_survey_from_laptop_text),
					true);
			break;
		case R.id.btn_Survey_From_Phone:
			Analytics.logEvent("final_survey_ui_action",
					"button_press", "final survey through phone");

			// The survey address is read from the DashboardModel singleton at click time, not when
			// the view is created.
			Intent web = new Intent(sideMenuParentActivity, WebViewActivity.class);
			// WebViewActivity takes the page address under the "GoogleSearch" key, even though
			// this is the survey page.
			web.putExtra("GoogleSearch",
					DashboardModel.Instance().getDashboardData().finalSurveyData.url);
			startActivity(web);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to SideMenuParentActivity; attaching it to any other
		// activity throws ClassCastException here.
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Set again on resume so the side menu arrow points here after returning from the
			// survey page.
			PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_FINAL_SURVEY;
			Analytics.logPageView(sideMenuParentActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
