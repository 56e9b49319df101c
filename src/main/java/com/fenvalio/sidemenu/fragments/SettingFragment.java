/*
 * Shows a settings list inside the side-menu activity and turns row taps into screens for editing
 * account details, picking a language or time zone, sharing a referral page or rating the app. The
 * activity is cached in onAttach and used by every later step, so onAttach must run before
 * onViewCreated. onViewCreated builds a data source that fills the list from SettingsProvider,
 * then setupViews builds the adapters. The base list class then calls clearAdapters, addInAdapter
 * and setMainAdapter. Row taps are routed by list position, and a language change restarts the
 * parent activity through onActivityResult.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenvalio.activity.AboutUsActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.settings.ChangeEmailActivity;
import com.fenvalio.settings.ChangePasswordActivity;
import com.fenvalio.settings.ChangePhoneActivity;
import com.fenvalio.settings.SetLanguageActivity;
import com.fenvalio.settings.SetTimeZoneActivity;
import com.fenvalio.settings.SettingsListRowHelper;
import com.fenvalio.settings.SettingsProvider;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import java.util.ArrayList;

public class SettingFragment extends MIListFragment implements View.OnClickListener{

	private final static String TAG="SettingFragment";
	private View parentView;
	private SideMenuParentActivity sideMenuParentActivity;
	private MIListDataSource mListDataSource;

	private SettingsListRowHelper.SettingsListAdapter settingsListAdapter;
	private Button btnAboutus;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;
	/**
	 * Row positions, not ids: onClick switches on the tapped position, so SettingsProvider must
	 * supply rows in exactly this order (row 0 edits email, row 6 rates the app).
	 */
	public static final int EDITEMAILID=0;
	public static final int EDITPASSWORD=1;
	public static final int SETTIMEZONE=2;
	public static final int SETLANGUAGE=3;
	public static final int EDITPHONE=4;
	public static final int TELL_A_FRIEND=5;
	public static final int RATEAPP =6;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept in parentView and also returned as the fragment's view.
		parentView = inflater.inflate(R.layout.activity_settings_view, container, false);
		return parentView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		PreferenceHelper.sideMenuActiviyArrowPosition=SideMenuParentActivity.SIDEMENU_SETTINGS;
		// With no network only an alert is shown and none of the list setup runs, so the data
		// source and adapters stay unset for this view.
		if(!HttpManager.isNetAvailable(sideMenuParentActivity)){
			AlertDialogUtils.showOKDialog(sideMenuParentActivity, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
		}else {
			Analytics.logEvent("on page setGeofenceID","page setGeofenceID","Instruction web view activiy");
			// to set divder on list view
			getListView().setDivider(null);
			// The default divider is removed and replaced by a 10 pixel gap between rows, with an
			// 8 pixel margin around the whole list.
			getListView().setDividerHeight(10);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getListView().getLayoutParams();
			mlp.setMargins(8, 8, 8, 8);
			mListDataSource = new MIListDataSource(this, "", null, null, this.getString(R.string.loading_text), this
					.getString(R.string.no_records_text)) {
				@Override
				protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String query,
						boolean isPullToRefresh, boolean isLoadMore) {
					// Every load, including pull-to-refresh and load-more, rebuilds the same
					// settings list; the query and flags are ignored.
					return SettingsProvider.loadSettingsList(SettingFragment.this, listener);
				}
			};
			setDataSource(mListDataSource);
			btnAboutus=(Button)view.findViewById(R.id.btn_aboutus);
			btnAboutus.setOnClickListener(this);
			// setupViews must follow setDataSource, because loadAdapters reads the data source
			// just installed.
			setupViews();
			// A model is created if the activity has none, so that every settings screen opened
			// from onClick gets an ActivityModel extra.
			if (sideMenuParentActivity.activityModel == null) {
				sideMenuParentActivity.activityModel = new ActivityModel();
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a SideMenuParentActivity; any other
		// host throws ClassCastException here.
		sideMenuParentActivity=(SideMenuParentActivity)activity;
	}

	@Override
	protected void setMainAdapter() {
		// Picks exactly one state: while loading, a spinner plus the status text; with rows, the
		// settings adapter; otherwise only the status view, which shows the no-records text.
		if( getDataSource().isLoading()){
			adapter.addView(DialogUtils.getLoadingProgressBar(sideMenuParentActivity));
			adapter.addView(getDataSource().getStatusView());
		}else if( getDataSource().hasData())
			adapter.addAdapter(settingsListAdapter);
		else
			adapter.addView(getDataSource().getStatusView());
		adapter.notifyDataSetChanged();

	}

	@Override
	public void setupViews() {
		// A fresh MergeAdapter and row adapter are built on every call, so earlier rows are
		// dropped before loadAdapters refills them.
		adapter = new MergeAdapter();
		settingsListAdapter = new SettingsListRowHelper.SettingsListAdapter(this);
		loadAdapters(false);
	}

	@Override
	public String getCacheFileName() {
		return null;
	}

	@Override
	protected ArrayList<ListHelper.RowContent> getContentArray() {
		return getDataSource().getContentArray();
	}

	@Override
	protected void clearAdapters() {
		settingsListAdapter.clear();
		adapter.clearAll();

	}

	@Override
	protected void addInAdapter(ListHelper.RowContent rc) {
		// The provider must only produce SettingsRowContent rows, or this cast fails.
		SettingsListRowHelper.SettingsRowContent rowContent=(SettingsListRowHelper.SettingsRowContent)rc;
		settingsListAdapter.add(rowContent);

	}

	@Override
	public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
		SettingsListRowHelper.SettingsRowContent content1=(SettingsListRowHelper.SettingsRowContent)content;
		switch (position) {
			case EDITEMAILID:
				Intent intent=new Intent(sideMenuParentActivity,ChangeEmailActivity.class);
				intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
				startActivity(intent);
				break;
			case EDITPASSWORD:
				Intent intentChangePass=new Intent(sideMenuParentActivity,ChangePasswordActivity.class);
				intentChangePass.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
				startActivity(intentChangePass);
				break;
			case SETTIMEZONE:

				Intent intentSetTimeZone=new Intent(sideMenuParentActivity,SetTimeZoneActivity.class);
				intentSetTimeZone.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
				startActivity(intentSetTimeZone);
				break;

			case SETLANGUAGE:
				// The language screen opens only when the dashboard lists at least one locale;
				// request code 5 is the one onActivityResult watches for.
				if(!DashboardModel.Instance().getDashboardData().available_locales.isEmpty()) {
					Intent intentSetLanguage = new Intent(sideMenuParentActivity, SetLanguageActivity.class);
					intentSetLanguage.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
					startActivityForResult(intentSetLanguage, 5);
				}
				else{
					Toast.makeText(sideMenuParentActivity,getString(R.string.no_language_available),Toast.LENGTH_SHORT).show();
				}
				break;
			case EDITPHONE:
				Intent intentChangePhone=new Intent(sideMenuParentActivity,ChangePhoneActivity.class);
				intentChangePhone.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
				startActivity(intentChangePhone);
				break;

			case TELL_A_FRIEND:
				// Any exception while reading the referral URL or starting the web view is caught
				// and shown as a toast, so a tap never crashes the settings screen.
				try {
					Intent webViewIntent=new Intent(sideMenuParentActivity, WebViewActivity.class);
					webViewIntent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().refer_friend_url);
					// Request code 0 does not match the check in onActivityResult, so returning
					// from this page triggers no restart.
					startActivityForResult(webViewIntent,0);
				}
				catch(Exception e){
					Toast.makeText(sideMenuParentActivity, "Could not retrieve referral link. Try again after sometime",Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
					break;

			case RATEAPP:
				// The store page is addressed by this app's own package name, so it always points
				// at the installed app.
				String url = "https://play.google.com/store/apps/details?id=" + sideMenuParentActivity.getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// language changed: restart the parent activity
		if (requestCode == 5){
			Intent intent = sideMenuParentActivity.getIntent();
			sideMenuParentActivity.finish();
			startActivity(intent);

		}

	}

	@Override
	public void onClick(View v) {
		// Only the About Us button is registered with this listener, so every view click opens
		// that screen.
		Intent intentaboutus=new Intent(sideMenuParentActivity,AboutUsActivity.class);
		intentaboutus.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
		startActivity(intentaboutus);

	}

	@Override
	public boolean shouldReloadDataSourceOnResume() {
		// Returning true asks the base list to reload on each resume, so values changed in the
		// settings screens can show when the user comes back.
		return true;
	}

}
