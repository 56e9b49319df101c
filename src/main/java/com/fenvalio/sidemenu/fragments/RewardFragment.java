/*
 * Fetches the user's reward balance on a background thread and shows its text and amount, with the
 * amount drawn in a vertical color gradient. RewardUsecase does the fetch and reports through the
 * RewardListener callbacks; each one posts its UI work to the UI thread. The busy dialog is stored
 * in pd by onStartFetchingData and closed by the finish or error callback. The view setup runs
 * only when a network is available, and it also makes sure the host activity has an ActivityModel.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.rewards.RewardsListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.rewards.RewardListener;
import com.fenvalio.rewards.RewardUsecase;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class RewardFragment extends SherlockFragment implements RewardListener {
    public static final int DETAILID = 0;
    public static final int STUDYID = 1;
    public static final int POLLID = 2;
    private static final String TAG = "RewardFragment";
    public static final int TOTALID = 3;

    /**
     * Fonts are loaded in onViewCreated before setupViews applies them.
     */
    private Typeface museoSans700;
    private Typeface museoSans500;
    private RewardUsecase rewardUsecase;

    private BusyIndicator busyIndicator;

    private TextView rewardText;
    private TextView rewardPoints;

    private ProgressDialog pd;

    private SideMenuParentActivity sideMenuParentActivity;

    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_reward, container,
                false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Marks this screen for the side menu; the reward screen uses 13 where the profile screen
        // uses 12.
        PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_REWARDS;
        if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {
            AlertDialogUtils.showOKDialog(sideMenuParentActivity,
                    getResources().getString(R.string.connection_error_caption),
                    getResources().getString(R.string.internet_connection_error));
        } else {
            Analytics.logEvent("on page setGeofenceID", "page setGeofenceID",
                    "Reward activiy");
            rewardUsecase = new RewardUsecase();
            busyIndicator = new BusyIndicator(sideMenuParentActivity);
            rewardUsecase.setListener(this);
            museoSans500 = Utilities.getMuseuo500Font(sideMenuParentActivity);
            museoSans700 = Utilities.getMuseuo700Font(sideMenuParentActivity);

            // The shared model on the host activity is created only if absent, so an existing one
            // is kept as is.
            if (sideMenuParentActivity.activityModel == null) {
                sideMenuParentActivity.activityModel = new ActivityModel();
            }
            setupViews(view);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setupViews(View view) {
        rewardText = (TextView) view.findViewById(R.id.rewardText);
        rewardText.setTypeface(museoSans500);
        rewardPoints = (TextView) view.findViewById(R.id.rewardPoints);

        // The gradient runs from y 0 to the text size, so it spans one line of the amount from the
        // light color to the dark one; CLAMP holds the end colors beyond that range.
        Shader purpleShader = new LinearGradient(0, 0, 0, rewardPoints.getPaint().getTextSize(), new int[]{
                getResources().getColor(R.color.days_left_gradient_light), getResources().getColor(R.color.days_left_gradient_dark),}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        rewardPoints.getPaint().setShader(purpleShader);

        rewardPoints.setTypeface(museoSans700);
        getRewards();
    }

    /**
     * The request runs on a new thread; results arrive through the listener callbacks, which post
     * back to the UI thread.
     */
    private void getRewards() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                rewardUsecase.getRewards();
            }
        }).start();
    }

    @Override
    public void onStartFetchingData() {
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = busyIndicator.show("", sideMenuParentActivity.getString(R.string.loading_text));
            }
        });
    }


    @Override
    public void onFinishFetchingRewards(final Result result) {
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyIndicator.hide(pd);
                // The payload is stored in the Result extras under "ExtraParamsResult" and cast to
                // RewardsListResult.
                RewardsListResult rewardsListResult = (RewardsListResult) result.getExtras("ExtraParamsResult");

                rewardText.setText(rewardsListResult.rewardListData.text);
                // A null currency falls back to an empty prefix rather than the text "null"; for
                // example, currency "$" with amount 250 shows "$250", and a null currency shows
                // "250".
                String rewardCurrencySymbol = "";
                if (rewardsListResult.rewardListData.rewardCurrency != null) {
                    rewardCurrencySymbol = rewardsListResult.rewardListData.rewardCurrency;
                }
                rewardPoints.setText(rewardCurrencySymbol + rewardsListResult.rewardListData.rewardAmount);
                // Forces a redraw so the new amount is drawn with the gradient shader set on the
                // paint.
                rewardPoints.invalidate();


            }
        });
    }

    @Override
    public void onFinishError(final Result result) {
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The server message is shown under the connection error caption before the busy
                // dialog is closed.
                AlertDialogUtils.showOKDialog(sideMenuParentActivity,
                        sideMenuParentActivity.getString(R.string.connection_error_caption),
                        result.getMessage());
                busyIndicator.hide(pd);
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires this fragment to be hosted by SideMenuParentActivity, and every later
        // step uses this field as its context.
        sideMenuParentActivity = (SideMenuParentActivity) activity;
    }

}
