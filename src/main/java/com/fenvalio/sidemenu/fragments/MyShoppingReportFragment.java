/*
 * Shows the shopper's budget, amount spent and remaining balance, with rows that open an activity
 * log, a contact screen and an optional full-report web page. After onAttach stores the host
 * activity, onViewCreated checks connectivity and styles the static rows. It then registers the
 * fragment as the use case's listener and starts a worker thread that calls fetchReport. Each
 * listener callback posts its work through runOnUiThread, where it shows or hides the busy dialog
 * and fills the value text views. The info text and full-report URL from the result are kept in
 * fields for later taps, which onClick handles.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalio.activitylog.ActivityLogsActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ContactUsDialog;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.shopperreport.ShopperReportResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.quickaction.ActionItem;
import com.fenvalio.quickaction.QuickAction;
import com.fenvalio.shopperreport.ShopperReportListener;
import com.fenvalio.shopperreport.ShopperReportUsecase;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

/**
 * Serves as both the report listener and the click handler for every tappable view wired up in
 * onViewCreated.
 */
public class MyShoppingReportFragment extends SherlockFragment implements ShopperReportListener, View.OnClickListener {

	private static final String TAG = "MyShoppingReportFragment";

	/**
	 * Set in onAttach by casting the host, so attaching to any other activity type throws
	 * ClassCastException; onViewCreated and every callback rely on it being set first.
	 */
	private SideMenuParentActivity sideMenuParentActivity;

	/**
	 * Created only when the network check passes; otherwise it stays null and no fetch is started.
	 */
	private ShopperReportUsecase ShopperReportUsecase;
	private BusyIndicator busyIndicator;
	/**
	 * Returned by busyIndicator.show in onStartFetching and handed back to hide; it is null until
	 * onStartFetching has run.
	 */
	private ProgressDialog pd;
	private Typeface museuo700, museuo500;
	private TextView txtMyBudget, txtMyBudgetValue, txtSpentMoney,
			txtSpentMoneyValue, txtBalance, txtBalanceValue;
	/**
	 * Filled from the report's text_display and shown by displayInfo; it stays null if the info
	 * icon is tapped before a report arrives.
	 */
	private String informationText;
	private View parentView, viewFullParticipationSection, viewFullReport,
			viewContactUs, viewActivityLog;
	/**
	 * Set only when the report carries a non-blank full_url, then passed to WebViewActivity under
	 * the GoogleSearch extra.
	 */
	private String fullReportURL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_shopper_report,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setHasOptionsMenu(true);
		// Records which side-menu entry the host should mark with its arrow.
		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_MY_SHOPPING_REPORT;

		// With no connection, only the alert is shown: no fonts, use case, listeners or value
		// styling are set up, so the layout stays as inflated.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {
			AlertDialogUtils.showOKDialog(
					sideMenuParentActivity,
					getResources().getString(
							R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		} else {
			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID",
					"Shopper report activiy");
			museuo700 = Utilities.getMuseuo700Font(sideMenuParentActivity);
			museuo500 = Utilities.getMuseuo500Font(sideMenuParentActivity);

			ShopperReportUsecase = new ShopperReportUsecase();
			busyIndicator = new BusyIndicator(sideMenuParentActivity);
			// The listener is registered before the worker thread starts, so fetchReport has a
			// target for its first callback.
			ShopperReportUsecase.setListener(this);

			ImageView infoImage = (ImageView) view
					.findViewById(R.id.imgMyBudgetInfo);
			infoImage.setOnClickListener(this);

			((ImageView) view.findViewById(R.id.sectionArrow))
			.setVisibility(View.GONE);

			TextView textSection = (TextView) view
					.findViewById(R.id.sectionTitle);
			textSection.setText(getString(R.string.participant_report_txt_full_report));
			textSection.setTextColor(getResources().getColor(R.color.textForeground));
			textSection.setTypeface(museuo500);
			
			
			viewActivityLog = view.findViewById(R.id.viewActivityLog);
			((ImageView) viewActivityLog.findViewById(R.id.img))
					.setBackgroundResource(R.drawable.side_menu_activity_log);
			viewActivityLog.setOnClickListener(this);
			TextView textActivityLog = (TextView) viewActivityLog
					.findViewById(R.id.txt_title);
			textActivityLog
					.setText(getString(R.string.view_activity_log_text));

			textActivityLog.setTextSize(15);
			textActivityLog.setTypeface(museuo500);
			
			viewContactUs = view.findViewById(R.id.viewContactUs);
			((ImageView) viewContactUs.findViewById(R.id.img))
					.setBackgroundResource(R.drawable.contact);
			viewContactUs.setOnClickListener(this);
			TextView textContactUs = (TextView) viewContactUs.findViewById(R.id.txt_title);
			textContactUs.setText(getString(R.string.view_contact_us_text));
			textContactUs.setTextSize(15);
			textContactUs.setTypeface(museuo500);
			
			// Kept hidden until a report with a non-blank full_url arrives.
			viewFullParticipationSection = view
					.findViewById(R.id.viewFullParticipationSection);
			viewFullParticipationSection.setVisibility(View.GONE);

			viewFullReport = view.findViewById(R.id.viewFullReport);
			((ImageView) viewFullReport.findViewById(R.id.img))
					.setBackgroundResource(R.drawable.side_menu_report);
			viewFullReport.setOnClickListener(this);
			TextView textFullReport = (TextView) viewFullReport
					.findViewById(R.id.txt_title);
			textFullReport.setText(getString(R.string.view_full_report_text));
			textFullReport.setTextSize(15);
			textFullReport.setTypeface(museuo500);
			// These RelativeLayout params replace the title's existing ones and only take effect
			// if its parent is a RelativeLayout.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			textFullReport.setLayoutParams(lp);
			textFullReport.setGravity(Gravity.CENTER);

			// fetchReport runs off the main thread. Callbacks posted with runOnUiThread from that
			// thread queue behind this method, so setupViews has finished finding the value views
			// before any result is applied.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopperReportUsecase.fetchReport();
				}
			}).start();
			setupViews(view);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Looks up the label and value views and applies fonts; the two typeface fields must already
	 * be loaded, which is why onViewCreated calls this last.
	 */
	public void setupViews(View view) {

		txtMyBudget = (TextView) view.findViewById(R.id.txtMyBudget);
		txtMyBudget.setTypeface(museuo700);

		txtSpentMoney = (TextView) view.findViewById(R.id.txtSpentMoney);
		txtSpentMoney.setTypeface(museuo700);

		txtBalance = (TextView) view.findViewById(R.id.txtBalance);
		txtBalance.setTypeface(museuo700);

		txtMyBudgetValue = (TextView) view.findViewById(R.id.txtMyBudgetValue);
		// The gradient runs vertically from y=0 to the text size in pixels, light colour at the
		// top and dark at the bottom, and CLAMP holds the end colours beyond that range. A shader
		// on the paint overrides the plain text colour.
		Shader purpleShader = new LinearGradient(
				0,
				0,
				0,
				txtMyBudgetValue.getPaint().getTextSize(),
				new int[] {
						getResources().getColor(
								R.color.shopper_report_purple_light),
						getResources().getColor(
								R.color.shopper_report_purple_dark) },
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);

		txtMyBudgetValue.getPaint().setShader(purpleShader);
		txtMyBudgetValue.setTypeface(museuo700);

		txtSpentMoneyValue = (TextView) view
				.findViewById(R.id.txtSpentMoneyValue);
		Shader orangeShader = new LinearGradient(
				0,
				0,
				0,
				txtSpentMoneyValue.getPaint().getTextSize(),
				new int[] {
						getResources().getColor(
								R.color.days_left_gradient_light),
						getResources().getColor(
								R.color.days_left_gradient_dark) },
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		txtSpentMoneyValue.getPaint().setShader(orangeShader);
		txtSpentMoneyValue.setTypeface(museuo700);

		txtBalanceValue = (TextView) view.findViewById(R.id.txtBalanceValue);
		txtBalanceValue.setTypeface(museuo700);

		TextView txtDoesSomethingText = (TextView) view
				.findViewById(R.id.txtDoesSomethingText);
		txtDoesSomethingText.setTypeface(museuo500);

	}

	@Override
	public void onStartFetching() {
		// Posted to the main thread because the dialog is a UI object and the fetch runs on a
		// worker thread.
		sideMenuParentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pd = busyIndicator.show("", sideMenuParentActivity.getString(R.string.loading_text));

			}
		});
	}

	@Override
	public void onFinishReportFetching(final Result result) {
		// Hides the busy dialog, then reads the parsed report from the result's ExtraParamsResult
		// extra and fills the three amounts.
		sideMenuParentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				busyIndicator.hide(pd);
				double budget = 0.0, spentMoney = 0.0;
				ShopperReportResult shopperResult = (ShopperReportResult) result
						.getExtras("ExtraParamsResult");
				informationText = shopperResult.data.text_display;
				// A blank or unparseable budget shows $0.00 and leaves budget at 0.0, so the
				// balance below still computes.
				if (Utilities
						.IsNullOrEmptyWhiteSpace(shopperResult.data.budget) == false) {
					try {
						budget = Double
								.parseDouble(shopperResult.data.budget);
						txtMyBudgetValue.setText(Utilities
								.currencyFormat(budget));
					} catch (Exception ex) {
						txtMyBudgetValue.setText("$0.00");
					}
				} else
					txtMyBudgetValue.setText("$0.00");
				txtMyBudgetValue.invalidate();
				// spent
				if (Utilities
						.IsNullOrEmptyWhiteSpace(shopperResult.data.spent) == false) {
					try {
						spentMoney = Double.parseDouble(shopperResult.data.spent);
						txtSpentMoneyValue.setText(Utilities
								.currencyFormat(spentMoney));
					} catch (Exception ex) {
						txtSpentMoneyValue.setText("$0.00");
					}
				} else
					txtSpentMoneyValue.setText("$0.00");
				txtSpentMoneyValue.invalidate();

				// balance
				try {
					// Example: budget "50" and spent "62.5" give -12.5. currencyFormat receives
					// 12.5, the red gradient is applied and a leading minus is added. A balance of
					// exactly zero takes the green branch.
					double balance = budget - spentMoney;
					String balance_str = Utilities.currencyFormat(Math
							.abs(balance));
					if (balance < 0) {
						// red
						Shader redShader = new LinearGradient(
								0,
								0,
								0,
								txtBalanceValue.getPaint().getTextSize(),
								new int[] {
										getResources().getColor(
												R.color.shopper_report_red_light),
										getResources().getColor(
												R.color.shopper_report_red_dark) },
								new float[] { 0, 1 }, Shader.TileMode.CLAMP);
						txtBalanceValue.getPaint().setShader(redShader);
						balance_str = "-" + balance_str;
					} else {
						// green
						if(isAdded()){
						Shader greenShader = new LinearGradient(
								0,
								0,
								0,
								txtBalanceValue.getPaint().getTextSize(),
								new int[] {
										getResources().getColor(
												R.color.shopper_report_green_light),
										getResources().getColor(
												R.color.shopper_report_green_dark) },
								new float[] { 0, 1 }, Shader.TileMode.CLAMP);
						txtBalanceValue.getPaint().setShader(greenShader);
						}
					}
					txtBalanceValue.setText(balance_str);
					txtBalanceValue.invalidate();
				} catch (Exception ex) {
					// Any exception in the balance block, including a resource lookup, ends here:
					// the balance shows $0.00, in green if the fragment is still added.
					if(isAdded()){
					Shader greenShader = new LinearGradient(
							0,
							0,
							0,
							txtBalanceValue.getPaint().getTextSize(),
							new int[] {
									getResources().getColor(
											R.color.shopper_report_green_light),
									getResources().getColor(
											R.color.shopper_report_green_dark) },
							new float[] { 0, 1 }, Shader.TileMode.CLAMP);
					txtBalanceValue.getPaint().setShader(greenShader);
					}
					txtBalanceValue.setText("$0.00");
				}

				// full report
				if (Utilities
						.IsNullOrEmptyWhiteSpace(shopperResult.data.full_url) == false) {
					viewFullParticipationSection.setVisibility(View.VISIBLE);
					viewFullReport.setVisibility(View.VISIBLE);
					fullReportURL = shopperResult.data.full_url;
				} else {
					viewFullReport.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onFinishInvalidFetching(final Result result) {
		// Reports a failed fetch. The dialog is skipped when the fragment is detached, since
		// getString needs a host, but the busy indicator is hidden in either case.
		sideMenuParentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isAdded()) {
				AlertDialogUtils.showOKDialog(sideMenuParentActivity, 
	          			getString(R.string.connection_error_caption), result.getMessage());
				}
				busyIndicator.hide(pd);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the ids match the four views given this listener in
		// onViewCreated.
		switch (v.getId()) {
		case R.id.imgMyBudgetInfo:
			displayInfo(v);
			break;
		case R.id.viewActivityLog:
			Intent iActivityLog = new Intent(sideMenuParentActivity,
					ActivityLogsActivity.class);
			// Both the activity log and the contact screen receive fromNavigationMenu as false.
			iActivityLog.putExtra("fromNavigationMenu", false);
			startActivity(iActivityLog);
			break;
		case R.id.viewContactUs:
			Intent intentHelp = new Intent(sideMenuParentActivity,
					ContactUsDialog.class);
			intentHelp.putExtra("fromNavigationMenu", false);
			startActivity(intentHelp);
			break;
		case R.id.viewFullReport: {
			Intent intent1 = new Intent(sideMenuParentActivity,
					WebViewActivity.class);
			// fullReportURL is null until a report with a URL has arrived.
			intent1.putExtra("GoogleSearch", fullReportURL);
			startActivity(intent1);

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-item quick-action popup titled with informationText and anchors it to the
	 * tapped info icon.
	 */
	private void displayInfo(View v) {
		android.util.Log.d("test", "InfoButton clicked");
		ActionItem addAction = new ActionItem();
		addAction.setTitle(informationText);
		QuickAction mQuickAction;
		mQuickAction = new QuickAction(sideMenuParentActivity);
		mQuickAction.addActionItem(addAction);
		mQuickAction.show(v);
		// The animation style is set after show has already been called on the popup.
		mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onViewCreated in the fragment lifecycle, so the host reference is available
		// when the views are set up.
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}

}
