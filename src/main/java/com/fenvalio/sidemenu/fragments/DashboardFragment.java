/*
 * Shows the dashboard as a list of rows loaded from the user/dashboard endpoint and routes taps to
 * the polls, add-activity, activity-log, final-survey and rewards screens. A row opens a web view
 * instead when the dashboard data carries a non-empty action for it. onCreate builds an
 * MIListDataSource whose load goes through DashBoardProvider, and setMainAdapter then fills a
 * MergeAdapter with a header view plus the row adapter. Once data is present it may also force a
 * polls dialog and a language picker. Language changes run on background threads through
 * LanguageUseCase, which reports back via the LanguageListener callbacks. State is shared through
 * the host SideMenuParentActivity and the DashboardModel singleton, so onAttach must run before
 * onCreate.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.activity.FinalSurveyActivity;
import com.fenvalio.activity.GeoFenceAlertActivity;
import com.fenvalio.activitylog.ActivityLogsActivity;
import com.fenvalio.addactivity.AddActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.dashboard.DashBoardListRowHelper;
import com.fenvalio.dashboard.DashBoardProvider;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.jsonmodels.dashboard.DashBoardData;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerData;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.push.ServerUtil;
import com.fenvalio.rewards.RewardActivity;
import com.fenvalio.settings.LanguageListener;
import com.fenvalio.settings.LanguageUseCase;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * Serves as the click listener for the tutorial overlay and as the LanguageListener that each
 * LanguageUseCase created here calls back.
 */
public class DashboardFragment extends MIListFragment implements
		View.OnClickListener, LanguageListener {
	private static final String TAG = "Dashboard";
	/**
	 * Holds the dialog returned by busyIndicator.show in onStartLanguageChange, so that either
	 * finish callback can pass it back to hide.
	 */
	private ProgressDialog pd;
	private BusyIndicator busyIndicator;

	private MIListDataSource mListDataSource;
	private SideMenuParentActivity sideMenuParentActivity;
	private DashBoardListRowHelper.DashBoardListAdapter dashBoardListAdapter;
	private Typeface museoSans500;
	private View dashboardHeaderView;

	/**
	 * These two are only read here, by setMainAdapter into the header; they start empty, so the
	 * header shows empty text until something assigns them.
	 */
	public String strMsg = "";
	public String strDaysLeftCount = "";

	private View overlayImage;
	GeofenceTriggerData geofenceTriggerData;
	/**
	 * Sent as false when the activity log is opened from a dashboard row.
	 */
	public static final String NAVIGATION_KEY = "fromNavigationMenu";
	int pollDiagCnt = 0;
	LanguageUseCase languageUseCase;
	LanguageDialog languageDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_dashboard, container, false);

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {


		super.onViewCreated(view, savedInstanceState);
		// Calls the one-argument onCreate overload declared below, not Fragment.onCreate(Bundle),
		// so the setup runs only once the root view exists.
		onCreate(view);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this flag onCreateOptionsMenu is never called, and the add and refresh items
		// never appear.
		setHasOptionsMenu(true);	

	}
	public void onCreate(View rootView) {

		pollDiagCnt = 0;
		Log.i(TAG, "THEME WITH ACTION BAR");

		// The action bar belongs to the host activity; the inherited actionBar field only points
		// at it.
		actionBar = sideMenuParentActivity.actionBar;

		// While the tutorial is pending, the action bar stays hidden; the overlay tap handler in
		// onClick(View) shows it again.
		if (PreferenceHelper.SHOW_TUTORIAL_VAL) {
			Log.i(TAG, "THEME NO ACTION BAR");
			actionBar.hide();

		} else {
			actionBar.show();
		}

		overlayImage = rootView.findViewById(R.id.overlayImage);

		// Only the value "2" picks the alternate overlay drawable; every other value falls back to
		// the default one.
		if (sideMenuParentActivity.tutorial_overlay_id.equals("2")) {
			overlayImage
					.setBackgroundResource(R.drawable.tuts_overlay2);
		} else {
			overlayImage
					.setBackgroundResource(R.drawable.tuts_overlay);
		}
		if (PreferenceHelper.SHOW_TUTORIAL_VAL) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setOnClickListener(this);
		} else {
			overlayImage.setVisibility(View.GONE);
		}


		// The header is inflated once with no parent and reused by every setMainAdapter pass, so
		// its text and typeface changes persist across reloads.
		dashboardHeaderView = View.inflate(getSherlockActivity(),
				R.layout.layout_dashboard_header, null);
		TextView txtDaysLeftText = (TextView) dashboardHeaderView	.findViewById(R.id.txt_days_left);
		txtDaysLeftText.setTypeface(museoSans500);

		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_HOME;
		
		View v = dashboardHeaderView.findViewById(R.id.rel_top);
		// Measuring with UNSPECIFIED specs gives the top block's natural height before any layout
		// pass. Copying that height to view_line makes the line as tall as the block. The header
		// is not attached yet, so the new height takes effect when it is first laid out.
		v.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = v.getMeasuredHeight();
		
		View view = dashboardHeaderView.findViewById(R.id.view_line);
		view.getLayoutParams().height = height;

		// With no network only the error dialog is shown: no data source, adapters, push
		// registration or geofence handling are set up on this path.
		if (!HttpManager.isNetAvailable(getSherlockActivity())) {
			AlertDialogUtils.showOKDialog(
					getSherlockActivity(),
					getResources().getString(
							R.string.connection_error_caption),
					getResources().getString(
							R.string.internet_connection_error));
		} else {
			
			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID", "Dashboard activiy");

			// The activity model is created lazily on the host, so the row adapter and every
			// screen launched from here receive the same instance.
			if (sideMenuParentActivity.activityModel == null)
				sideMenuParentActivity.activityModel = new ActivityModel();
			activityModel = sideMenuParentActivity.activityModel;

			// processLoadTask ignores query, isReset and loadMore and always loads the full
			// dashboard through DashBoardProvider, passing on the row listener.
			mListDataSource = new MIListDataSource(DashboardFragment.this,
					HttpManager.buildURL("user/dashboard"),null ,
							null, getString(R.string.loading_text),
							getString(R.string.no_records_text)) {

				@Override
				protected com.fenvalio.commons.Result processLoadTask(
						ListHelper.RowItemFoundListener listener, String query,
						boolean isReset, boolean loadMore) {

					return DashBoardProvider.loadDashBoardList(
							DashboardFragment.this, listener);
				}
			};
			// Only the online path creates busyIndicator, and the language callbacks below depend
			// on it.
			busyIndicator = new BusyIndicator(sideMenuParentActivity);

			Log.e("DashBoard", "setDataSource");
			// The data source is assigned before setupViews, which builds fresh adapters and calls
			// loadAdapters.
			setDataSource(mListDataSource);
			
			setupViews();
			// Push registration runs only when a non-empty device id has been stored.
			if (PreferenceHelper.UA_DEVICEID != null && !PreferenceHelper.UA_DEVICEID.equals(""))
			registerDeviceTokenOnServer(
			PreferenceHelper.UA_DEVICEID);
			
			// When the host was launched with GEOFENCE_DATA, the alert screen is opened first. The
			// campaign service is started on both branches.
			if (getSherlockActivity().getIntent().getExtras() != null) {
				if (getSherlockActivity().getIntent().hasExtra("GEOFENCE_DATA")) {
					geofenceTriggerData = (GeofenceTriggerData) getSherlockActivity()
							.getIntent().getSerializableExtra("GEOFENCE_DATA");

					if (geofenceTriggerData != null) {
						Intent intentGeofence = new Intent(getSherlockActivity(),GeoFenceAlertActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is added because the alert activity is started
						// from here with the intent extras forwarded unchanged.
						intentGeofence.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentGeofence.putExtra("GEOFENCE_DATA",geofenceTriggerData);
						startActivity(intentGeofence);

					}
				}
				startGeofenceSearch();
			} else {
				startGeofenceSearch();
			}
		}

	}

	private void startGeofenceSearch() {

		Utilities.startCampaignService(getSherlockActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The items exist only once DashboardModel holds data; setMainAdapter invalidates the menu
		// after a load so that this runs again.
		if (DashboardModel.Instance().getDashboardData() != null) {

			// Orders 0 and 1 place add before refresh.
			menu.add(0, PreferenceHelper.add_activity_menu_id, 0,
					getString(R.string.add_activity))
					.setIcon(R.drawable.selector_add_activity)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			menu.add(0, PreferenceHelper.refresh_btn_id, 1,
					getString(R.string.refresh))
					.setIcon(R.drawable.selector_menu_refresh)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DashBoardData dashBoardData;
		
		switch (item.getItemId()) {
		
		// Passing true makes onClickAddActivity open the native add screen even when the data
		// carries a web action.
		case PreferenceHelper.add_activity_menu_id:
			 dashBoardData = DashboardModel.Instance().getDashboardData();
			 onClickAddActivity(dashBoardData,true);
			break;
		case PreferenceHelper.refresh_btn_id:

			// Refresh builds an identical data source, rebuilds the adapters through setupViews
			// and then calls onReLoad. Both cases still return the superclass result.
			mListDataSource = new MIListDataSource(DashboardFragment.this,
					HttpManager.buildURL("user/dashboard"),null,
							null, getString(R.string.loading_text),
							getString(R.string.no_records_text)) {

				@Override
				protected com.fenvalio.commons.Result processLoadTask(
						ListHelper.RowItemFoundListener listener, String query,
						boolean isReset, boolean loadMore) {

					return DashBoardProvider.loadDashBoardList(
							DashboardFragment.this, listener);
				}
			};

			setDataSource(mListDataSource);
			setupViews();
			onReLoad();

			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void setMainAdapter() {
		Log.e("DashBoard", "setMainAdapter " + getDataSource().hasData());

		if (getDataSource().isLoading()) {
			adapter.addView(DialogUtils
					.getLoadingProgressBar(getSherlockActivity()));
			adapter.addView(getDataSource().getStatusView());
		} else if (getDataSource().hasData()) {

			adapter.addView(dashboardHeaderView);
			// Re-runs onCreateOptionsMenu now that the dashboard data exists, so the add and
			// refresh items appear.
			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
			adapter.addAdapter(dashBoardListAdapter);
			TextView txtDaysLeft = (TextView) dashboardHeaderView
					.findViewById(R.id.txt_days_left_count);

			// A vertical gradient runs from y 0 to the text size in pixels, light at the top and
			// dark at the bottom; CLAMP keeps the end colours beyond that span. For example, a
			// 48px text size spreads the gradient over the first 48px.
			Shader textShader = new LinearGradient(0, 0, 0, txtDaysLeft
					.getPaint().getTextSize(), new int[] {
					getResources().getColor(R.color.days_left_gradient_light),
					getResources().getColor(R.color.days_left_gradient_dark) },
					new float[] { 0, 1 }, Shader.TileMode.CLAMP);

			

			txtDaysLeft.getPaint().setShader(textShader);
			txtDaysLeft.setText(strDaysLeftCount);
			txtDaysLeft.setTypeface(museoSans500);
			// Forces a redraw so the new shader is used; setting the shader on the Paint alone
			// does not repaint the view.
			txtDaysLeft.invalidate();

			TextView txtMsg = (TextView) dashboardHeaderView
					.findViewById(R.id.txt_message);
			txtMsg.setText(strMsg);
			txtMsg.setTypeface(museoSans500);

			// The dialog needs both conditions: hasRequired true with polls_new 0 shows nothing.
			// The server's message and button text are used unless blank, in which case string
			// resources stand in.
			if (DashboardModel.Instance().getDashboardData().pollsData.hasRequired
					&& DashboardModel.Instance().getDashboardData().pollsData.polls_new > 0) {

				String message = "";
				String buttonText = "";

				if (Utilities
						.IsNullOrEmptyWhiteSpace(DashboardModel.Instance()
								.getDashboardData().pollsData.requiredMessage)) {
					message = getString(R.string.polls_required_message);

				} else {
					message = DashboardModel.Instance().getDashboardData()
							.pollsData.requiredMessage;
				}

				if (Utilities
						.IsNullOrEmptyWhiteSpace(DashboardModel.Instance()
								.getDashboardData().pollsData.requiredButton)) {
					buttonText = getString(R.string.polls_required_button_text);

				} else {
					buttonText = DashboardModel.Instance().getDashboardData()
							.pollsData.requiredButton;
				}

				// This can run on every reload, so showPollsDialog returns early while a polls
				// dialog is already showing, which avoids stacking copies.
				showPollsDialog(sideMenuParentActivity,"", message,
						buttonText);

			}
			
			// run language logic below
			
			if (DashboardModel.Instance().getDashboardData().available_locales != null &&
					!DashboardModel.Instance().getDashboardData().available_locales.isEmpty())
			{
				
				
				// Example with available_locales [en_US, fr_CA]. A saved fr_CA with profile en_US
				// applies fr_CA silently here. A saved es_US is unsupported and opens the picker.
				// Profile null with a saved en_US also opens the picker.
				if (DashboardModel.Instance().getDashboardData().user_locale != null &&
						!DashboardModel.Instance().getDashboardData().user_locale.equalsIgnoreCase(PreferenceHelper.getLocaleValue(sideMenuParentActivity)) &&
						DashboardModel.Instance().getDashboardData().available_locales.contains(PreferenceHelper.getLocaleValue(sideMenuParentActivity)))
				{

					// the saved locale is supported but differs from the profile: apply it without asking
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The silent change sends the saved locale, and LanguageUseCase
							// reports back through the LanguageListener methods, which switch to
							// the UI thread.
							languageUseCase = new LanguageUseCase(DashboardFragment.this , PreferenceHelper.getLocaleValue(sideMenuParentActivity));
							languageUseCase.LanguageChangeFromAlert();
							
						}
					}).start();
					
				}else
				if (!DashboardModel.Instance().getDashboardData().available_locales.contains(PreferenceHelper.getLocaleValue(sideMenuParentActivity)))
				{
					// Reached when the locale saved on the device is not in the server's list, so
					// the user must pick a supported one.
					showLanguageAlertDialog();
					
				}else
				{
					if (DashboardModel.Instance().getDashboardData().user_locale == null
							|| !DashboardModel.Instance().getDashboardData().user_locale.equalsIgnoreCase(PreferenceHelper.getLocaleValue(sideMenuParentActivity))) 
					{

						showLanguageAlertDialog();
					}else
					if (DashboardModel.Instance().getDashboardData().user_locale == null)
					{
						showLanguageAlertDialog();
					}else
					if (DashboardModel.Instance().getDashboardData().user_locale != null
					&& !DashboardModel.Instance().getDashboardData().available_locales.contains(DashboardModel.Instance().getDashboardData().user_locale)) 
					{
					
						showLanguageAlertDialog();
					}
				}
				
			}
			// The side menu is refreshed after both a successful load and an empty or failed one,
			// but not while loading.
			sideMenuParentActivity.setDataInSideMenu();

		} else {

			adapter.addView(getDataSource().getStatusView());
			sideMenuParentActivity.setDataInSideMenu();

		}
		// All the views and adapters above are added to the same MergeAdapter, so a single notify
		// refreshes the whole list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setupViews() {

		// Each call replaces both adapters, so a refresh drops all rows; the row adapter is bound
		// to the host's shared activity model.
		adapter = new MergeAdapter();
		dashBoardListAdapter = new DashBoardListRowHelper.DashBoardListAdapter(this,
				sideMenuParentActivity.activityModel);
		loadAdapters(false);

		// The font is loaded from assets on every call; setMainAdapter reuses this instance for
		// the count and message labels.
		museoSans500 = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/MuseoSans_500-webfont.ttf");

		((TextView) dashboardHeaderView.findViewById(R.id.txt_whats_on_deck))
				.setTypeface(museoSans500);

		TextView daysLeftText = ((TextView) dashboardHeaderView
				.findViewById(R.id.txt_days_left));
		daysLeftText.setTypeface(museoSans500);

	}

	@Override
	public String getCacheFileName() {
		// Returns null, so no cache file name is supplied for this list.
		return null;
	}

	@Override
	protected ArrayList<ListHelper.RowContent> getContentArray() {
		// Rows are read straight from the data source; this class keeps no copy of them.
		return getDataSource().getContentArray();
	}

	@Override
	protected void clearAdapters() {

		// The row adapter can be null before setupViews has run, but adapter is used unguarded, so
		// this must not be called before setupViews.
		if (dashBoardListAdapter != null) {
			dashBoardListAdapter.clear();
		}
		adapter.clearAll();
	}

	@Override
	protected void addInAdapter(ListHelper.RowContent rc) {
		// The cast assumes every row comes from DashBoardListRowHelper; any other RowContent type
		// throws ClassCastException.
		DashBoardListRowHelper.DashBoardRowContent dashBoardRowContent = (DashBoardListRowHelper.DashBoardRowContent) rc;
		dashBoardListAdapter.add(dashBoardRowContent);
	}

	@Override
	public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {

		// The position indexes the enum's declaration order, so row 2 maps to ACTIVITY_LOG. The
		// rows must therefore arrive in that order, and a position above 4 throws
		// ArrayIndexOutOfBoundsException.
		DashboardList dashboardList = DashboardList.values()[position];
		DashBoardListRowHelper.DashBoardRowContent rowContent = (DashBoardListRowHelper.DashBoardRowContent) content;

		// Branches read the DashboardModel singleton, while the polls branch also reads the tapped
		// row's own copy of the data.
		DashBoardData dashBoardData = DashboardModel.Instance().getDashboardData();

		switch (dashboardList) {

		case POLLS:
			Analytics.logEvent("ui_row_tap_action", "row_tap", "Polls row tap");

			if (dashBoardData.has_active_study) {
				
				
				// Priority order: a non-empty web action wins, then any new polls open the polls
				// screen, and otherwise an info dialog explains there is nothing to answer.
				if (rowContent.getDashBoardResult().dashBoardData.pollsData.action != null && rowContent.getDashBoardResult().dashBoardData.pollsData.action.length()>0)
				{
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().pollsData.action);
					startActivity(intent);
				}
				else if (rowContent.getDashBoardResult().dashBoardData.pollsData.polls_new > 0) {
					Intent intentPolls = new Intent(
							getSherlockActivity(), PollsElabQuestionsActivity.class);
					intentPolls.putExtra("ActivityModel",
							sideMenuParentActivity.activityModel);
					startActivityForResult(intentPolls, 10);

				} else {
					AlertDialogUtils.showOKDialog(
							getSherlockActivity(),
							getString(R.string.input_info),
							getString(R.string.poll_empty_text));
				}
				
			} else {
				Toast.makeText(
						getSherlockActivity(),
						getResources().getString(
								R.string.non_assignment_information_message),
						Toast.LENGTH_LONG).show();
			}

			break;
		case ADD_ACTIVITY:
			Analytics.logEvent("ui_row_tap_action", "row_tap", "Add activity row tap");

			onClickAddActivity(dashBoardData,false);

			break;

		case ACTIVITY_LOG:
			
			Analytics.logEvent("ui_row_tap_action", "row_tap", "Activity log row tap");

			onClickActivityLog(dashBoardData);

			break;
		case FINAL_SURVEY:
			Analytics.logEvent("ui_row_tap_action", "row_tap", "final survey row tap");

			if (dashBoardData.has_active_study) {
				// Checks enabled before the action; a disabled survey shows a toast even when an
				// action string is present.
				if (rowContent.getDashBoardResult().dashBoardData.finalSurveyData.enabled == true) {

					if (dashBoardData.finalSurveyData.action != null && dashBoardData.finalSurveyData.action.length()>0)
					{
						Intent intent = new Intent(getActivity(),WebViewActivity.class);
						intent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().finalSurveyData.action);
						startActivity(intent);
					}
					else
					{
						Intent intentFinalSurvey = new Intent(
								getSherlockActivity(), FinalSurveyActivity.class);
						intentFinalSurvey.putExtra("ActivityModel",
								sideMenuParentActivity.activityModel);
						startActivity(intentFinalSurvey);
						
					}

				} else {
					Toast.makeText(
							getSherlockActivity(),
							getResources().getString(
									R.string.final_survey_disable_message),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						getSherlockActivity(),
						getResources().getString(
								R.string.non_assignment_information_message),
						Toast.LENGTH_LONG).show();
			}
			break;

		case REWARDS:
			Analytics.logEvent("ui_row_tap_action", "row_tap", "Rewards row tap");

			if (dashBoardData.has_active_study) {
				
				// Rewards has no enabled flag; an active study is enough, and a non-empty action
				// picks the web view over RewardActivity.
				if (dashBoardData.rewardsData.action != null && dashBoardData.rewardsData.action.length()>0)
				{
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().rewardsData.action);
					startActivity(intent);
				}
				
				else
				{
					Intent intentReward = new Intent(
							getSherlockActivity(), RewardActivity.class);
					intentReward.putExtra("ActivityModel",
							sideMenuParentActivity.activityModel);
					startActivity(intentReward);
				}
			} else {
				Toast.makeText(
						getSherlockActivity(),
						getResources().getString(
								R.string.non_assignment_information_message),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This method does nothing at all when dashBoardData is null. When the log is disabled, the
	 * toast text comes from addActivityData.activityAlert, or from the default string when that is
	 * null or empty.
	 */
	private void onClickActivityLog(DashBoardData dashBoardData) {
		if (!HttpManager.isNetAvailable(getSherlockActivity())) {
			AlertDialogUtils.showOKDialog(
					getSherlockActivity(),
					getResources().getString(
							R.string.connection_error_caption),
					getResources().getString(
							R.string.internet_connection_error));
		} else {

			if (dashBoardData != null) {
				if (dashBoardData.has_active_study) {

					if (dashBoardData.activity_log_enabled == false) {
						String msg = "";
						if (dashBoardData.addActivityData.activityAlert != null
								&& !dashBoardData.addActivityData.activityAlert
										.equals("")) {
							msg = dashBoardData.addActivityData.activityAlert;
						} else {
							msg = getResources()
									.getString(
											R.string.msg_add_activity_disable);
						}
						Toast.makeText(getSherlockActivity(), msg,
								Toast.LENGTH_LONG).show();
					}

					else
					{

						// A non-empty action opens the web view; otherwise ActivityLogsActivity
						// gets the shared activity model.
						if (dashBoardData.activity_log.action != null && dashBoardData.activity_log.action.length()>0)
						{
							
							Intent intent = new Intent(getActivity(),WebViewActivity.class);
							intent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().activity_log.action);
							startActivity(intent);
						}
						else
						{
							Intent intentLog = new Intent(getSherlockActivity(),ActivityLogsActivity.class);
							intentLog.putExtra("ActivityModel",sideMenuParentActivity.activityModel);
							intentLog.putExtra(NAVIGATION_KEY, false);
							startActivity(intentLog);
						}

					}
				} else {
					Toast.makeText(
							getSherlockActivity(),
							getResources()
									.getString(
											R.string.non_assignment_information_message),
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * actionbarMenu decides only the final step: when it is true, the web action is skipped and
	 * AddActivity always opens.
	 */
	private void onClickAddActivity(DashBoardData dashBoardData, boolean actionbarMenu) {
		if (!HttpManager.isNetAvailable(getSherlockActivity())) {
			AlertDialogUtils.showOKDialog(
					getSherlockActivity(),
					getResources().getString(
							R.string.connection_error_caption),
					getResources().getString(
							R.string.internet_connection_error));
		} else {

			if (dashBoardData != null) {
				if (dashBoardData.has_active_study) {

					// A disabled add-activity shows the server alert text when it is non-empty,
					// else the default message, and opens nothing.
					if (dashBoardData.addActivityData.enabled == false) {
						String msg = "";
						if (dashBoardData.addActivityData.activityAlert != null
								&& !dashBoardData.addActivityData
										.activityAlert.equals("")) {
							msg = dashBoardData.addActivityData.activityAlert;
						} else {
							msg = getResources()
									.getString(
											R.string.msg_add_activity_disable);
						}
						Toast.makeText(getSherlockActivity(), msg,
								Toast.LENGTH_LONG).show();
					}

					else {
						// the web action is only used for row taps, not for the action bar item
						if (dashBoardData.addActivityData.action != null
								&& dashBoardData.addActivityData.action
										.length() > 0 && !actionbarMenu)
						{
							
							Intent intent = new Intent(getActivity(),WebViewActivity.class);
							intent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().addActivityData.action);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									getSherlockActivity(),
									AddActivity.class);
							intent.putExtra("ActivityModel",
									sideMenuParentActivity.activityModel);
							startActivity(intent);
						}
					}

				} else {
					Toast.makeText(
							getSherlockActivity(),
							getResources()
									.getString(
											R.string.non_assignment_information_message),
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Non-null only from registerDeviceTokenOnServer until onPostExecute clears it.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	public void registerDeviceTokenOnServer(final String deviceId) {
		Log.d(TAG, "GCM: Try to register Device on the server");

		final Context context = getSherlockActivity();
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// ServerUtil.register runs in doInBackground, off the UI thread.
				ServerUtil.register(context, deviceId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}

		};
		// The task takes Void parameters, so nulls are passed.
		mRegisterTask.execute(null, null, null);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Exceptions from logging are caught and printed so they cannot stop onResume.
		try {
			Log.e("DashBoard", "onResume");

			// Reset on every resume, as in onCreate.
			PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_HOME;

			Analytics.logPageView(getSherlockActivity());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {

		Log.d(TAG, "OnPause");
		
		// Dismissed on pause so the dialog does not outlive the window; a reload after resume can
		// show it again through setMainAdapter.
		if (pollsAlert != null) {
			pollsAlert.dismiss();
			Log.d(TAG, "OnPause - Dismiss Dialog");
		}

		super.onPause();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the overlay registers this listener. A tap clears the tutorial flag and persists it
		// with saveAll, so the overlay and the hidden action bar do not come back.
		case R.id.overlayImage:
			Analytics.logEvent("ui_action", "image_tap", "tutorial image tapped");
			overlayImage.setVisibility(View.GONE);
			PreferenceHelper.SHOW_TUTORIAL_VAL = false;
			PreferenceHelper.saveAll(sideMenuParentActivity);
			actionBar.show();
			break;
		}

	}

	private AlertDialog pollsAlert;

	/**
	 * The dialog cannot be cancelled, so the only way out is the button. The button starts the
	 * polls screen with request code 20, and an OK result there reloads the dashboard.
	 */
	public void showPollsDialog(final Activity context, String title, String message,
			String buttonText) {

		// A showing dialog is left in place; a hidden leftover one is dismissed before a new one
		// is built.
		if (pollsAlert != null && pollsAlert.isShowing()) {
			
			Log.d(TAG, "showPollsDialog - isShowing Dialog");
			return;
		}
		if (pollsAlert != null) {
			pollsAlert.dismiss();
			Log.d(TAG, "showPollsDialog - Dismiss Dialog");
		}

		AlertDialog.Builder pollsDialogBuilder = new AlertDialog.Builder(context);

		pollsDialogBuilder.setTitle(title);

		pollsDialogBuilder.setMessage(message);

		pollsDialogBuilder.setCancelable(false);

		pollsAlert = pollsDialogBuilder.create();
		final AlertDialog alertDialog = pollsAlert;

		pollsAlert.setButton(DialogInterface.BUTTON_POSITIVE, buttonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intentPolls = new Intent(getSherlockActivity(),PollsElabQuestionsActivity.class);
						intentPolls.putExtra("ActivityModel",sideMenuParentActivity.activityModel);
						alertDialog.dismiss();
						startActivityForResult(intentPolls, 20);
					}
				});

		pollsAlert.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from the polls screen, opened by the Polls row (10) or the polls dialog (20),
		// triggers onReLoad.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 10:
			case 20:
				onReLoad();
				break;
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a SideMenuParentActivity, or attaching throws. Nearly
		// every method here goes through this field.
		sideMenuParentActivity = ((SideMenuParentActivity) activity);
	}

	@Override
	public boolean shouldReloadDataSourceOnResume() {
		// Returns true for the base class's reload-on-resume check.
		return true;
	}

	@Override
	public void onLoadComplete() {
		super.onLoadComplete();
	}
	/**
	 * The picker cannot be cancelled, so the user has to confirm a language before continuing.
	 */
	private void showLanguageAlertDialog()
	{

		FragmentManager fm = getActivity().getSupportFragmentManager();

		languageDialog = new LanguageDialog();
		languageDialog.setCancelable(false);
		languageDialog.show(fm, "SampleDialog");

		
	}

	/**
	 * An inner class that reads the outer fragment's fields, such as sideMenuParentActivity and
	 * languageUseCase, directly.
	 */
	public class LanguageDialog extends DialogFragment{

		Spinner spinner;
		TextView textView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.dialog_language, container, false);
			getDialog().setTitle(getString(R.string.alert_language_title));

			spinner = (Spinner) rootView.findViewById(R.id.spinner_language);
			textView = (TextView) rootView.findViewById(R.id.btnOk);
			setupView();

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The chosen label is mapped to a locale code on a background thread by
					// comparing it with the localized language strings. A label matching none of
					// the three stores an empty code.
					new Thread(new Runnable() {

						@Override
						public void run() {

							String langCode = "";

							if (spinner.getSelectedItem().toString().equalsIgnoreCase(DashboardFragment.this.getString(R.string.language_english)))
							{
								langCode = "en_US";
							}else
							if (spinner.getSelectedItem().toString().equalsIgnoreCase(DashboardFragment.this.getString(R.string.language_french)))
							{
								langCode = "fr_CA";
							}else
							if (spinner.getSelectedItem().toString().equalsIgnoreCase(DashboardFragment.this.getString(R.string.language_spanish)))
							{
								langCode = "es_US";
							}

							// The choice is saved and mirrored into PreferenceHelper.LOCALE before
							// the language change starts.
							PreferenceHelper
							.setLocaleValue(sideMenuParentActivity, langCode);
							PreferenceHelper.LOCALE = PreferenceHelper
							.getLocaleValue(sideMenuParentActivity);
							languageUseCase = new LanguageUseCase(DashboardFragment.this , langCode);
							languageUseCase.LanguageChangeFromAlert();

						}
					}).start();

				}
			});

			return rootView;
		}

		private void setupView()
		{
			// The labels come from Utilities.getLanguageList and must equal the three language
			// strings for the mapping in onClick to find a code.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(sideMenuParentActivity,
					android.R.layout.simple_spinner_item, Utilities.getLanguageList(sideMenuParentActivity));

			// Drop down layout style - list view with radio button
			dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spinner.setAdapter(dataAdapter);
		}

	}

	@Override
	public void onStartLanguageChange() {

		// LanguageUseCase calls back from its worker thread, so showing the busy dialog is posted
		// to the UI thread.
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				pd = busyIndicator.show("", getString(R.string.processing_msg));
				
			}
		});

	}

	@Override
	public void onFinishSuccessfulLanguageChange(final com.fenvalio.commons.Result result) {
		
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// On success the busy dialog and picker are closed and the language is applied;
				// recreate then rebuilds the activity so its resources reload in the new locale.
				busyIndicator.hide(pd);
				if ( languageDialog!=null)
				{
					languageDialog.dismiss();
				}
				
				Utilities.selectLanguage(sideMenuParentActivity);
				sideMenuParentActivity.recreate();
				
			}
		});

	}

	@Override
	public void onFinishInvalidLanguageChange(final com.fenvalio.commons.Result result) {
		
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// On failure the server message is shown under the connection error caption; the
				// picker stays open so the user can try again.
				AlertDialogUtils.showOKDialog(sideMenuParentActivity, getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);
			}
		});

	}

	/**
	 * Declaration order is the row order that onClick relies on; each id equals the constant's
	 * ordinal.
	 */
	public enum DashboardList {
		POLLS(0),
		ADD_ACTIVITY(1),
		ACTIVITY_LOG(2),
		FINAL_SURVEY(3),
		REWARDS(4);

		public final int id;

		DashboardList(int id) {
			this.id = id;
		}
	}

}
