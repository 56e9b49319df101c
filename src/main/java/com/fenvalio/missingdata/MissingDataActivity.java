/*
 * Shows the receipt messages of the selected activity log as a list. Above the list are the brand
 * banner, the date with the receipt total and a status image, and a button to resubmit. The list
 * data source asks MissingDataProvider for rows and addInAdapter puts each row into the row
 * adapter. setMainAdapter then builds the merged list and, once data exists, fills the header. The
 * take-picture button offers two choices: receipt capture, which replaces this screen, or an
 * email-forward request that runs on a worker thread with its own Looper. The TriggerEmailListener
 * callbacks show and hide a progress dialog on the UI thread and then quit that Looper.
 */
package com.fenvalio.missingdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.chainedactivity.TriggerEmailListener;
import com.fenvalio.chainedactivity.TriggerEmailUsecase;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class MissingDataActivity extends MIListActivity  implements View.OnClickListener,TriggerEmailListener {

    /**
     * Holds the message rows; it is merged into adapter only after loading finishes with data.
     */
    MissingDataRowHelper.MissingDataListAdapter missingDataListAdapter;
    MIListDataSource miListDataSource;
    private Typeface museoSans500;
    private DisplayImageOptions options;
    private View viewBanner;
    private ImageView imgBanner;
    private TextView txtBanner, txtDateTimePrice, receipt_messge_heading;
    private ImageView imgReceiptStatus;
    private ImageButton btnTakePicture;
    private BusyIndicator busyIndicator;
    /**
     * Progress dialog created by onStartTriggerEmail and hidden by either finish callback; it is
     * read and written only inside runOnUiThread tasks.
     */
    private ProgressDialog pd;
    /**
     * Created in setupViews with this activity as its listener, so the email request reports its
     * progress to the callbacks at the end of this class.
     */
    private TriggerEmailUsecase triggerEmailUsecase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_missing_data);
        isHomeCalledFinish = true;
        museoSans500 = Utilities.getMuseuo500Font(this);
        // Brand logos show the default logo while loading and when the URI is empty. They are
        // cached in memory and on disk and drawn with rounded corners of radius 5.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_logo)          // resource or drawable
                .showImageForEmptyUri(R.drawable.default_logo) // resource or drawable
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(5))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The load task ignores its param, pull-to-refresh and load-more arguments, so every load
        // rebuilds the same rows from activityModel.
        miListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_text)) {
            protected Result processLoadTask(ListHelper.RowItemFoundListener listener, String param, boolean isPullToRefresh,boolean loadMore) {
                return MissingDataProvider.loadReceiptInfoMessages(MissingDataActivity.this, listener, activityModel);
            }
        };
        Analytics.logEvent("on page setGeofenceID", "Page setGeofenceID","Missing data Activity");
        // The data source is set before setupViews, which creates the adapters and then calls
        // loadAdapters.
        setDataSource(miListDataSource);
        setupViews();
    }

    /**
     * Fills the header from the selected activity log: the brand logo and name, the end time
     * formatted by getDateTime, the boiler-plate heading and the status image.
     */
    private void setData() {

        ImageLoader.getInstance().displayImage(activityModel.getActivityLogObject().getSelectedActivityLog().brandLogo, imgBanner, options);
        txtBanner.setText(activityModel.getActivityLogObject().getSelectedActivityLog().brandName);
        String descriptionText = activityModel.getDateTime(activityModel.getActivityLogObject().getSelectedActivityLog().endTime, true);

        // The text is the time plus " | $ " and the total only when receiptInfo exists and its
        // total is not blank; for example, a total of 12.50 gives "<time> | $ 12.50". In every
        // other case only the time is shown.
        if (activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo != null) {
            String total = activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo.total;
            if (!Utilities.IsNullOrEmptyWhiteSpace(total))
                txtDateTimePrice.setText(descriptionText + " | $ " + total);
            else
                txtDateTimePrice.setText(descriptionText);
        } else
            txtDateTimePrice.setText(descriptionText);


        // The heading view is looked up here rather than in setupViews, so the lookup repeats each
        // time setData runs.
        receipt_messge_heading = (TextView) findViewById(R.id.receipt_messge_heading);
        receipt_messge_heading.setText(this.activityModel.getActivityLogObject().getReceiptBoilerPlateMessage());
        receipt_messge_heading.setTextColor(getResources().getColor(R.color.black));
        receipt_messge_heading.setTypeface(museoSans500);

        // getReceiptImageSource returns a drawable resource id, which is applied as the view's
        // background.
        int receiptStatusImage = activityModel.getActivityLogObject().getReceiptImageSource();
        imgReceiptStatus.setBackgroundResource(receiptStatusImage);
    }

    @Override
    protected void setMainAdapter() {
        // While loading, the list shows a spinner and the data source's status view. After
        // loading, it shows the rows and fills the header, or shows only the status view when
        // there is no data.
        if (getDataSource().isLoading()) {
            adapter.addView(DialogUtils.getLoadingProgressBar(this));
            adapter.addView(getDataSource().getStatusView());
        } else {
            if (getDataSource().hasData()) {
                adapter.addAdapter(missingDataListAdapter);
                // The header is filled only when rows exist; with no data, the banner views keep
                // whatever the layout gave them.
                setData();
            } else
                adapter.addView(getDataSource().getStatusView());
        }
        // The merged adapter is refreshed on every pass, after the branch above has decided its
        // contents.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupViews() {
        // The use case gets this activity as its listener before the button that can trigger it is
        // wired up.
        triggerEmailUsecase = new TriggerEmailUsecase();
        busyIndicator = new BusyIndicator(this);
        triggerEmailUsecase.setListener(this);
        viewBanner = findViewById(R.id.banner);
        imgBanner = (ImageView) viewBanner.findViewById(R.id.brandImage);
        txtBanner = (TextView) viewBanner.findViewById(R.id.brandName);
        txtDateTimePrice = (TextView) findViewById(R.id.txtDateTimePrice);
        imgReceiptStatus = (ImageView) findViewById(R.id.imgReceiptStatus);
        btnTakePicture = (ImageButton) findViewById(R.id.btn_take_picture);
        btnTakePicture.setOnClickListener(this);
        // Both adapters are created before loadAdapters is called.
        adapter = new MergeAdapter();
        missingDataListAdapter = new MissingDataRowHelper.MissingDataListAdapter(this);
        loadAdapters();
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
        missingDataListAdapter.clear();
        adapter.clearAll();
    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc) {
        // Every row this data source produces comes from MissingDataProvider as a
        // MissingDataRowContent, so the cast holds.
        MissingDataRowHelper.MissingDataRowContent rowContent = (MissingDataRowHelper.MissingDataRowContent) rc;
        missingDataListAdapter.add(rowContent);
    }

    /**
     * Taps on list rows do nothing; the only action on this screen is the take-picture button.
     */
    @Override
    public void onClick(ListHelper.ViewHolder view, int clicked, ListHelper.RowContent rowData) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_picture:
                showUploadOption();
                break;
            default:
                break;
        }

    }

    /**
     * The positive button leads to receipt capture, and the negative button sends the
     * email-forward request on a background thread.
     */
    private void showUploadOption() {
        AlertDialog.Builder alertDialogOption = new AlertDialog.Builder(this);
        alertDialogOption.setTitle(getString(R.string.pick_one_option));
        alertDialogOption.setPositiveButton(getString(R.string.receipt_photo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NavigateToReceiptCapture();
                    }
                });

        alertDialogOption.setNegativeButton(getString(R.string.forward_email),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The network request is kept off the UI thread. Each tap on this button
                        // starts a new thread with its own Looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Looper.prepare lets code on this thread create Handlers;
                                // Looper.loop then blocks until a finish callback quits it.
                                Looper.prepare(); //For Preparing Message Pool for the child Thread
                                triggerEmailUsecase.triggerEmailAPI(activityModel.getMediaUploadSubmittedID());
                                Looper.loop(); //Loop in the message queue
                            }

                        }).start();
                    }
                });


        alertDialogOption.show();
    }

    /**
     * Packs the activity log and the media upload id into a ReceiptModel for
     * ReceiptCaptureActivity. This screen is finished before capture starts, so going back from
     * capture does not return here.
     */
    private void NavigateToReceiptCapture() {
        Analytics.logEvent("ui_action", "button_press", "receipt capture button press");
        ReceiptModel receiptModel = new ReceiptModel();
        receiptModel.setActivityLogModel(activityModel.getActivityLogObject());
        receiptModel.setMediaUploadSubmittedID(activityModel.getMediaUploadSubmittedID());
        finish();
        Intent intent = new Intent(this, ReceiptCaptureActivity.class);
        // ReceiptModel travels as an intent extra, so it has to be Serializable or Parcelable for
        // this putExtra overload to compile.
        intent.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
        startActivity(intent);
    }

    @Override
    public void onHomeBackPress() {
        // The home/back action only closes this screen.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is logged on every resume, including returns from other screens.
        Analytics.logPageView(MissingDataActivity.this);
    }


    @Override
    public void onStartTriggerEmail() {
        // Dialogs must be created on the UI thread, so the dialog is shown in a posted task. pd is
        // kept so that either finish callback can hide it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = busyIndicator.show("", getString(R.string.processing_msg));
            }
        });
    }

    @Override
    public void onFinishSuccessfulTriggerEmail(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tasks posted from one thread run in order, so the start task has already set pd
                // by the time this task reads it.
                busyIndicator.hide(pd);
                // The dialog is shown on the UI thread, after the progress dialog is hidden.
                AlertDialogUtils.showOKDialog(MissingDataActivity.this,getString(R.string.information_text),result.getMessage());
            }
        });
        // Quits the Looper that the email thread's Looper.loop is waiting on. The dialog work is
        // already queued on the UI thread, so it still runs afterwards.
        Utilities.quitWorkerLooper();
    }

    @Override
    public void onFinishInvalidTriggerEmail(final Result result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the success path, the error dialog is shown before the progress dialog is
                // hidden; both steps run in the same UI-thread task.
                AlertDialogUtils.showOKDialog(MissingDataActivity.this, getString(R.string.connection_error_caption), result.getMessage());
                busyIndicator.hide(pd);
            }
        });
        // Ends the worker thread's loop, as in the success callback, so a failed request does not
        // leave the thread running.
        Utilities.quitWorkerLooper();
    }
}
