/*
 * Shows the user's reward text and point total. On creation it checks connectivity, styles two
 * text views, then fetches rewards on a background thread through RewardUsecase, with this
 * activity registered as its RewardListener. The usecase's callbacks arrive on that worker thread,
 * so each one posts its work to the UI thread. There a busy dialog is shown at start and hidden on
 * success or error. The dialog handle is kept in a field so the later callback can hide the dialog
 * the start callback opened. Without a connection only an alert is shown and no fetch starts.
 */
package com.fenvalio.rewards;

import android.app.ProgressDialog;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.rewards.RewardsListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class RewardActivity extends MIActivity implements RewardListener {

	public static final int DETAILID = 0;
	public static final int STUDYID = 1;
	public static final int POLLID = 2;
	public static final int TOTALID = 3;
	private Typeface museoSans500;
	private Typeface museoSans700;
	private TextView rewardText;
	private TextView rewardPoints;
	private RewardUsecase rewardUsecase;
	private ProgressDialog pd;
	private BusyIndicator busyIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_reward);
		isHomeCalledFinish = true;
		// When offline, the usecase, busy indicator and views are never set up, so no listener
		// callback can reach this activity.
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
		} else {
			Analytics.logEvent("on page setGeofenceID", "Page setGeofenceID", "Rewards activity");
			rewardUsecase = new RewardUsecase();
			busyIndicator = new BusyIndicator(this);
			rewardUsecase.setListener(this);
			museoSans500 = Utilities.getMuseuo500Font(this);
			museoSans700 = Utilities.getMuseuo700Font(this);
			if (activityModel == null) {
				activityModel = new ActivityModel();
			}
			setupViews();
		}
	}

	private void setupViews() {
		rewardText = (TextView) findViewById(R.id.rewardText);
		rewardText.setTypeface(museoSans500);
		rewardPoints = (TextView) findViewById(R.id.rewardPoints);
		// Vertical gradient from y=0 to one text-size height, clamped beyond that, painted through
		// the paint's shader instead of a solid text colour.
		Shader purpleShader = new LinearGradient(0, 0, 0, rewardPoints.getPaint().getTextSize(), new int[] { getResources().getColor(R.color.days_left_gradient_light), getResources().getColor(R.color.days_left_gradient_dark), }, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		rewardPoints.getPaint().setShader(purpleShader);
		rewardPoints.setTypeface(museoSans700);
		getRewards();
	}

	private void getRewards() {
		// The usecase performs a blocking HTTP request, so it runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				rewardUsecase.getRewards();
			}
		}).start();
	}

	@Override
	public void onStartFetchingData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted before the finish callback's runnable, so pd is assigned before hide
				// runs.
				pd = busyIndicator.show("", getString(R.string.loading_text));
			}
		});

	}

	@Override
	public void onFinishFetchingRewards(final Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				RewardsListResult rewardsListResult = (RewardsListResult) result.getExtras("ExtraParamsResult");
				rewardText.setText(rewardsListResult.rewardListData.text);
				// A missing currency leaves just the amount: currency "$" with amount 120 shows
				// "$120", and a null currency shows "120".
				String currency = "";
				if (rewardsListResult.rewardListData.rewardCurrency != null) {
					currency = rewardsListResult.rewardListData.rewardCurrency;
				}
				rewardPoints.setText(currency + rewardsListResult.rewardListData.rewardAmount);
				rewardPoints.invalidate();
			}
		});
	}

	@Override
	public void onFinishError(final Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(RewardActivity.this, getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);
			}
		});

	}

	@Override
	public void onHomeBackPress() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Analytics.logPageView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
