/*
 * Shows the participant report: the budget, the amount spent and the resulting balance, plus links
 * to the activity log, the contact dialog and an optional full web report. onCreate wires the
 * views and starts ShopperReportUsecase.fetchReport on a new thread, with this activity as its
 * listener. Each listener callback therefore arrives off the UI thread and passes its work to
 * runOnUiThread. onStartFetching shows the busy dialog held in pd, which the finish callbacks
 * hide. onFinishReportFetching also stores the info text and the full-report URL that the click
 * handlers read.
 */
package com.fenvalio.shopperreport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalio.activitylog.ActivityLogsActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ContactUsDialog;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.shopperreport.ShopperReportResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.quickaction.ActionItem;
import com.fenvalio.quickaction.QuickAction;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

public class ShopperReportActivity extends MIActivity implements
		ShopperReportListener, View.OnClickListener {

	/**
	 * This field shares its name with its class, and Java resolves the name to the field in
	 * expressions such as ShopperReportUsecase.fetchReport().
	 */
	private ShopperReportUsecase ShopperReportUsecase;
	private BusyIndicator busyIndicator;
	/**
	 * pd is assigned only when the posted onStartFetching runnable runs. The start and finish
	 * runnables join the same UI queue in call order, so pd is set before either hide call.
	 */
	private ProgressDialog pd;
	private Typeface museuo700;
	private Typeface museuo500;
	private TextView txtMyBudget;
	private TextView txtSpentMoney;
	private TextView txtBalance;
	private TextView txtMyBudgetValue;
	private TextView txtSpentMoneyValue;
	private TextView txtBalanceValue;

	private View viewActivityLog;
	private View viewContactUs;
	private View viewFullParticipationSection;
	private View viewFullReport;

	/**
	 * Both stay null until a successful report arrives.
	 */
	private String fullReportURL;
	private String informationText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppThemeList);
		super.onCreate(savedInstanceState, R.layout.activity_shopper_report);
		// Without a network, only an OK dialog is shown: no views are wired, no click listeners
		// are attached and no fetch starts.
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils
					.showOKDialog(
							this,
							getResources().getString(
									R.string.connection_error_caption),
							getResources().getString(
									R.string.internet_connection_error));

		} else {
			Analytics.logEvent("shopper_report", "Page setGeofenceID",
					"Shopper report activity");

			museuo700 = Utilities.getMuseuo700Font(this);
			museuo500 = Utilities.getMuseuo500Font(this);
			ShopperReportUsecase = new ShopperReportUsecase();
			busyIndicator = new BusyIndicator(this);

			ShopperReportUsecase.setListener(this);

			ImageView infoImage = (ImageView) findViewById(R.id.imgMyBudgetInfo);
			infoImage.setOnClickListener(this);

			ImageView sectionArrowImageView = (ImageView) findViewById(R.id.sectionArrow);
			sectionArrowImageView.setVisibility(View.GONE);

			TextView sectionTitle = (TextView) findViewById(R.id.sectionTitle);
			sectionTitle.setText(getString(R.string.participant_report_txt_full_report));
			sectionTitle.setTextColor(getResources().getColor(
					R.color.textForeground));
			sectionTitle.setTypeface(museuo500);

			viewActivityLog = findViewById(R.id.viewActivityLog);
			((ImageView) viewActivityLog.findViewById(R.id.img))
					.setBackgroundResource(R.drawable.side_menu_activity_log);
			viewActivityLog.setOnClickListener(this);
			TextView textActivityLog = (TextView) viewActivityLog
					.findViewById(R.id.txt_title);
			textActivityLog.setText(getString(R.string.view_activity_log_text));
			textActivityLog.setTextSize(15);
			textActivityLog.setTypeface(museuo500);

			viewContactUs = findViewById(R.id.viewContactUs);
			((ImageView) viewContactUs.findViewById(R.id.img))
					.setBackgroundResource(R.drawable.contact);
			viewContactUs.setOnClickListener(this);
			TextView textContactUs = (TextView) viewContactUs
					.findViewById(R.id.txt_title);
			textContactUs.setText(getString(R.string.view_contact_us_text));

			textContactUs.setTextSize(15);
			textContactUs.setTypeface(museuo500);

			viewFullParticipationSection = findViewById(R.id.viewFullParticipationSection);
			// Starts hidden and is shown only when the report carries a non-blank full_url.
			viewFullParticipationSection.setVisibility(View.GONE);

			viewFullReport = findViewById(R.id.viewFullReport);
			((ImageView) viewFullReport.findViewById(R.id.img))
					.setBackgroundResource(R.drawable.side_menu_report);
			viewFullReport.setOnClickListener(this);
			TextView textFullReport = (TextView) viewFullReport
					.findViewById(R.id.txt_title);
			textFullReport.setText(getString(R.string.view_full_report_text));
			textFullReport.setTextSize(15);
			textFullReport.setTypeface(museuo500);
			// These new params replace the inflated title's layout params and center it in its
			// parent.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			textFullReport.setLayoutParams(lp);
			textFullReport.setGravity(Gravity.CENTER);

			// The callbacks are posted back with runOnUiThread, and onCreate itself runs on the UI
			// thread. So those runnables cannot run until onCreate returns, which means setupViews
			// below always finishes before any result touches its views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopperReportUsecase.fetchReport();
				}
			}).start();

			setupViews();
		}
	}

	/**
	 * Looks up the three label and value views and applies fonts. The budget and spent values get
	 * fixed gradients, while the balance colour is chosen later from its sign.
	 */
	private void setupViews() {
		txtMyBudget = (TextView) findViewById(R.id.txtMyBudget);
		txtMyBudget.setTypeface(museuo700);

		txtSpentMoney = (TextView) findViewById(R.id.txtSpentMoney);
		txtSpentMoney.setTypeface(museuo700);

		txtBalance = (TextView) findViewById(R.id.txtBalance);
		txtBalance.setTypeface(museuo700);

		txtMyBudgetValue = (TextView) findViewById(R.id.txtMyBudgetValue);
		// The gradient spans a height equal to the text size in pixels, from the light colour to
		// the dark one. CLAMP holds the end colours outside that span.
		final Shader purpleShader = new LinearGradient(0, 0, 0, txtMyBudgetValue
				.getPaint().getTextSize(),
				new int[] {
						getResources().getColor(
								R.color.shopper_report_purple_light),
						getResources().getColor(
								R.color.shopper_report_purple_dark) },
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		txtMyBudgetValue.getPaint().setShader(purpleShader);
		txtMyBudgetValue.setTypeface(museuo700);

		txtSpentMoneyValue = (TextView) findViewById(R.id.txtSpentMoneyValue);
		final Shader orangeShader = new LinearGradient(0, 0, 0, txtSpentMoneyValue
				.getPaint().getTextSize(),
				new int[] {
						getResources().getColor(R.color.days_left_gradient_light),
						getResources().getColor(R.color.days_left_gradient_dark) },
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		txtSpentMoneyValue.getPaint().setShader(orangeShader);
		txtSpentMoneyValue.setTypeface(museuo700);

		txtBalanceValue = (TextView) findViewById(R.id.txtBalanceValue);
		txtBalanceValue.setTypeface(museuo700);

		TextView txtDoesSomethingText = (TextView) findViewById(R.id.txtDoesSomethingText);
		txtDoesSomethingText.setTypeface(museuo500);
	}

	@Override
	public void onHomeBackPress() {
	}

	@Override
	public void onStartFetching() {
		// Called from the fetch thread, so the dialog is created through the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pd = busyIndicator.show(
						"",
						ShopperReportActivity.this
								.getString(R.string.loading_text));
			}
		});
	}

	@Override
	public void onFinishReportFetching(final Result result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				busyIndicator.hide(pd);
				double budget = 0;
				double spentMoney = 0;
				// Only a successful fetch calls this, and the use case stores the parsed report
				// under "ExtraParamsResult".
				ShopperReportResult shopperResult = (ShopperReportResult) result
						.getExtras("ExtraParamsResult");
				informationText = shopperResult.data.text_display;

				if (!Utilities
						.IsNullOrEmptyWhiteSpace(shopperResult.data.budget)) {
					try {
						budget = Double.parseDouble(shopperResult.data.budget);
						txtMyBudgetValue.setText(Utilities.currencyFormat(budget));
					} catch (Exception e) {
						txtMyBudgetValue.setText("$0.00");
					}
				} else {
					txtMyBudgetValue.setText("$0.00");
				}
				txtMyBudgetValue.invalidate();
				if (!Utilities
						.IsNullOrEmptyWhiteSpace(shopperResult.data.spent)) {
					try {
						spentMoney = Double
								.parseDouble(shopperResult.data.spent);
						txtSpentMoneyValue.setText(Utilities.currencyFormat(spentMoney));
					} catch (Exception e) {
						txtSpentMoneyValue.setText("$0.00");
					}
				} else {
					txtSpentMoneyValue.setText("$0.00");
				}

				txtSpentMoneyValue.invalidate();

				try {
					// For example, a budget of 50 and a spend of 70 give a balance of -20: the
					// absolute value 20 is formatted, "-" is prefixed and the red gradient is
					// used. A zero or positive balance is shown unsigned in green.
					double balance = budget - spentMoney;
					String balance_str = Utilities
							.currencyFormat(Math.abs(balance));
					if (balance < 0) {
						final Shader redShader = new LinearGradient(0, 0, 0,
								txtBalanceValue.getPaint().getTextSize(),
								new int[] {
										getResources().getColor(
												R.color.shopper_report_red_light),
										getResources()
												.getColor(
														R.color.shopper_report_red_dark) },
								new float[] { 0, 1 }, Shader.TileMode.CLAMP);
						txtBalanceValue.getPaint().setShader(redShader);
						balance_str = "-" + balance_str;
					} else {
						final Shader greenShader = new LinearGradient(0, 0, 0,
								txtBalanceValue.getPaint().getTextSize(),
								new int[] {
										getResources().getColor(
												R.color.shopper_report_green_light),
										getResources()
												.getColor(
														R.color.shopper_report_green_dark) },
								new float[] { 0, 1 }, Shader.TileMode.CLAMP);
						txtBalanceValue.getPaint().setShader(greenShader);
					}
					txtBalanceValue.setText(balance_str);
					txtBalanceValue.invalidate();
					
				} catch (Exception e) {
					// If anything in the balance step throws, the balance is shown as "$0.00" in
					// green.
					final Shader greenShader = new LinearGradient(0, 0, 0,
							txtBalanceValue.getPaint().getTextSize(),
							new int[] {
									getResources().getColor(
											R.color.shopper_report_green_light),
									getResources()
											.getColor(
													R.color.shopper_report_green_dark) },
							new float[] { 0, 1 }, Shader.TileMode.CLAMP);
					txtBalanceValue.getPaint().setShader(greenShader);
					txtBalanceValue.setText("$0.00");	
				}

				// The section and the link are shown only for a non-blank full_url. Otherwise only
				// the link is hidden, and the section keeps the GONE state set in onCreate.
				if (!Utilities
						.IsNullOrEmptyWhiteSpace(shopperResult.data.full_url)) {
					viewFullParticipationSection.setVisibility(View.VISIBLE);
					viewFullReport.setVisibility(View.VISIBLE);
					// The viewFullReport click reads this and passes it to WebViewActivity under
					// the "GoogleSearch" extra key.
					fullReportURL = shopperResult.data.full_url;
				} else
					viewFullReport.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onFinishInvalidFetching(final Result result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Shows the use case's failure message in an OK dialog, then hides the busy dialog
				// from onStartFetching.
				AlertDialogUtils.showOKDialog(
						ShopperReportActivity.this,
						getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Intent iActivityLog;
		Intent intentHelp;

		// Only the four views given this activity as click listener in onCreate reach this switch.
		switch (v.getId()) {

		case R.id.imgMyBudgetInfo:
			displayInfo(v);
			break;

		case R.id.viewActivityLog:
			iActivityLog = new Intent(this, ActivityLogsActivity.class);
			iActivityLog.putExtra("fromNavigationMenu", false);
			startActivity(iActivityLog);
			break;

		case R.id.viewContactUs:
			intentHelp = new Intent(this, ContactUsDialog.class);
			intentHelp.putExtra("fromNavigationMenu", false);
			startActivity(intentHelp);
			break;

		case R.id.viewFullReport:

			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("GoogleSearch", fullReportURL);
			startActivity(intent);

			break;

		}

	}

	/**
	 * Shows informationText from the last report in a QuickAction popup anchored to the tapped
	 * view. Before any report arrives, that title is null.
	 */
	private void displayInfo(View v) {
		Log.d("test", "InfoButton clicked");
		ActionItem addAction = new ActionItem();
		addAction.setTitle(informationText);

		QuickAction mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(addAction);
		mQuickAction.show(v);
		mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Any exception from page-view logging is printed, so it cannot stop the screen from
		// resuming.
		try {
			Analytics.logPageView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
