/*
 * Shows a popup for the geofence trigger passed in the GEOFENCE_DATA extra, with dismiss and
 * continue buttons labelled from that data. Dismiss sends a cancel request on a worker thread. The
 * use case reports back through the cancel listener methods, which show a busy indicator and then
 * hide it and finish, whether the request succeeds or fails. Continue loads the activity list on a
 * worker thread. On success the list goes into a fresh ActivityModel, and the store list opens if
 * the trigger has entries. On either outcome this activity finishes.
 */
package com.fenvalio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.geofencestorelist.GeofenceActivityListListener;
import com.fenvalio.geofencestorelist.GeofenceActivityListUsecase;
import com.fenvalio.geofencestorelist.GeofenceCancelCompleteListener;
import com.fenvalio.geofencestorelist.GeofenceCancelCompleteUsecase;
import com.fenvalio.geofencestorelist.GeofenceStoreListActivity;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.activitylist.ActivityListResult;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerData;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * Implements both use-case listener interfaces, so each background request reports its progress
 * back to this activity.
 */
public class GeoFenceAlertActivity extends Activity implements GeofenceCancelCompleteListener, GeofenceActivityListListener {

    GeofenceTriggerData geofenceTriggerData;
    ActivityModel activityModel;
    /**
     * Progress Dialog shown on background processing.
     */
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;
    private GeofenceActivityListUsecase geofenceActivityListUsecase;
    GeofenceCancelCompleteUsecase geofenceCancelCompleteUsecase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cancel use case and its listener are set up here, while the activity-list use case
        // is only created when Continue is pressed.
        geofenceCancelCompleteUsecase = new GeofenceCancelCompleteUsecase();
        busyIndicator = new BusyIndicator(this);
        geofenceCancelCompleteUsecase.setListener(this);
        geofenceTriggerData = (GeofenceTriggerData)getIntent().getSerializableExtra("GEOFENCE_DATA");
        // Starts empty and gets its activities only after the list loads; the same object is then
        // passed on to the store list.
        activityModel = new ActivityModel();
        showGeofenceAlertDialog();

    }

    private void showGeofenceAlertDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so the back key and outside taps do not close the dialog, and the user
        // must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_geofence_alert);
        TextView tvNotificationTitle = (TextView) dialog
                .findViewById(R.id.tvTitle);
        tvNotificationTitle.setText(getString(R.string.notification));
        TextView tvNotificationText = (TextView) dialog
                .findViewById(R.id.tvDescription);
        tvNotificationText.setText(geofenceTriggerData.message);
        final LinearLayout llOkCancel = (LinearLayout) dialog
                .findViewById(R.id.llOkCancel);
        llOkCancel.setVisibility(View.VISIBLE);

        final Button btnSingleOk = (Button) dialog
                .findViewById(R.id.btnSingleOk);
        // Only the two-button row is used; the single OK button is hidden.
        llOkCancel.setVisibility(View.VISIBLE);
        btnSingleOk.setVisibility(View.GONE);
        btnSingleOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                finish();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setText(geofenceTriggerData.dismissMsg);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();

                // The cancel request runs off the UI thread; its callbacks post their view work
                // back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //Do geofence cancel request
                        geofenceCancelCompleteUsecase.cancelGeofecnceComplete();
                    }
                }).start();
            }

        });
        Button btnContinue = (Button) dialog.findViewById(R.id.btnOk);
        btnContinue.setText(geofenceTriggerData.continueMsg);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                dialog.cancel();

                // Load the activity list; the result opens the geofence store list
                geofenceActivityListUsecase = new GeofenceActivityListUsecase();
                geofenceActivityListUsecase.setListener(GeoFenceAlertActivity.this);
                // The list loads off the UI thread, and its outcome arrives through the
                // GeofenceActivityListListener methods below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        geofenceActivityListUsecase.loadAddActivityList();

                    }
                }).start();
            }
        });
        dialog.show();
    }

    private void gotoCollateralScreen() {
        Intent intentCollateral = new Intent(this, CollateralActivity.class);
        intentCollateral.putExtra("ActivityModel", activityModel);
        startActivity(intentCollateral);
    }

    /**
     * Passes both the original trigger data and the model holding the loaded activities to the
     * store list.
     */
    private void gotoStoresList() {
        Intent intent = new Intent(this, GeofenceStoreListActivity.class);
        intent.putExtra("GEOFENCE_DATA", geofenceTriggerData);
        intent.putExtra("ActivityModel", activityModel);
        startActivity(intent);
    }

    @Override
    public void onStartLoadingGeofenceCancelComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The returned dialog is kept in pd so that the finish callback can hide it.
                pd = busyIndicator.show("",
                        getString(R.string.processing_msg));
            }
        });
    }

    @Override
    public void onFinishSuccessfulGeofenceCancelComplete(Result output) {
        // pd is assigned by a runnable posted earlier to the UI thread, so hiding is posted after it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyIndicator.hide(pd);
                // Finishing after hiding closes this host activity once the cancel request has
                // ended.
                finish();
            }
        });
    }

    @Override
    public void onFinishInvalidGeofenceCancelComplete(Result output) {
        // Failure is handled exactly like success: the indicator is hidden and the screen
        // finishes.
        onFinishSuccessfulGeofenceCancelComplete(output);
    }

    @Override
    public void onStartLoadingGeofenceActivityList() {
        Log.v("onStartLoadingGeofenceActivityList", "onStartLoadingGeofenceActivityList");
    }

    @Override
    public void onFinishSuccessfulGeofenceActivityList(Result output) {
        Log.v("onFinishSuccessfulGeofenceActivityList", "onFinishSuccessfulGeofenceActivityList");
        // The parsed list arrives in the result extras under the "ExtraParamsResult" key.
        ActivityListResult activityListResult = (ActivityListResult) output.getExtras("ExtraParamsResult");
        ArrayList<ActivityContent> activityList = activityListResult.activityListData.activityContentList;
        activityModel.setActivities(activityList);
        // When the trigger list has size 0, no screen opens and the activity only finishes.
        if (geofenceTriggerData.list.size()>0) {
            gotoStoresList();
        }

        // Finishing here removes this host activity whether or not the store list was started, so
        // going back from the store list skips it.
        finish();
    }

    /**
     * On failure the screen finishes, since the dialog is already dismissed and nothing is on screen.
     */
    @Override
    public void onFinishInvalidGeofenceActivityList(Result result) {
        Log.v("onFinishInvalidGeofenceActivityList", "onFinishInvalidGeofenceActivityList");
        finish();
    }
}
