/*
 * Shows the user's activity log as one merged list split into a "requires attention" section and
 * an "other activities" section. It routes each tapped row to the screen that matches the row's
 * purchase and receipt status. onCreate picks the theme from the navigation flag and installs an
 * MIListDataSource whose load task delegates to ActivityLogsProvider; setupViews then builds the
 * section adapters. addInAdapter sorts each row into a section, and setMainAdapter assembles the
 * merged list from the data source's current state. The section adapters and every navigation
 * target share the inherited activityModel, which a tap updates with the selected log before any
 * screen opens. The forward-by-email option runs TriggerEmailUsecase on a worker thread, whose
 * callbacks post dialog updates back to the UI thread.
 */
package com.fenvalio.activitylog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.chainedactivity.TriggerEmailListener;
import com.fenvalio.chainedactivity.TriggerEmailUsecase;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.receiptvalidation.ReceiptDetailsActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class ActivityLogsActivity extends MIListActivity implements TriggerEmailListener
{
    /**
     * Rows flagged isNeedsAttention go to the first adapter and all others to the second;
     * addInAdapter fills both and clearAdapters empties both.
     */
    private ActivityLogsRowHelper.ActivityRowAdapter requiresAttentionAdapter;
    private ActivityLogsRowHelper.ActivityRowAdapter otherActivitiesAdapter;

    /**
     * Section header views inflated from the same row layout; setMainAdapter sets their title and
     * font and hides their arrow each time it runs.
     */
    private View requiresAttentionSectionView;
    private View otherActivitiesSectionView;
    /**
     * Assigned on the UI thread by onStartTriggerEmail and hidden by either finish callback, so it
     * holds a dialog only after the start callback has run.
     */
    private ProgressDialog pd;

    private BusyIndicator busyIndicator;
    private TriggerEmailUsecase triggerEmailUsecase;

    /**
     * Kept as a field as well as handed to setDataSource; its load task ignores the query and
     * paging flags.
     */
    MIListDataSource miListDataSource;

    /**
     * Intent extra and saved-state key telling whether the screen was opened from the navigation
     * menu; the flag stays false when the key is absent.
     */
    public final static String NAVIGATION_KEY = "fromNavigationMenu";
    private boolean fromNavigationMenu = false;
    private String TAG = "ACTIVITY LOG";

    private Typeface MuseoSans700;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A recreated activity reads the flag from its saved state, which onSaveInstanceState
        // fills; a fresh launch reads it from the intent extras.
        Bundle bundle = null;
        if (savedInstanceState != null)
        {
            bundle = savedInstanceState;
            Log.i(TAG, "Saved Instance is not NULL");
        }
        else
        {
            bundle = getIntent().getExtras();
            Log.i(TAG, "Saved Instance is NULL");
        }
        // Apply Theme only if it is from Navigation Menu
        if (bundle != null && bundle.containsKey(NAVIGATION_KEY))
        {
            fromNavigationMenu = bundle.getBoolean(NAVIGATION_KEY);
        }

        // setTheme runs before super.onCreate receives the layout, because Android applies a theme
        // only to views created after it is set. isHomeCalledFinish is set to the opposite of the
        // flag: true for screens not opened from the menu.
        if (fromNavigationMenu)
        {
            setTheme(R.style.AppThemeList);
            isHomeCalledFinish = false;
            Log.d(TAG, "From Navigation Menu");
        }
        else
        {
            Log.d(TAG, "Not from Navigation Menu");
            isHomeCalledFinish = true;
        }

        super.onCreate(savedInstanceState, R.layout.activity_logs);

        // Without a network connection the method returns right after showing the dialog, so this
        // instance never gets a data source, adapters or list divider.
        if (!HttpManager.isNetAvailable(this))
        {
            AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
            return;
        }

        // activityModel is inherited. A new one is created here only when none exists yet, so
        // setupViews and the tap handlers always receive a model.
        if (activityModel == null)
        {
            activityModel = new ActivityModel();
        }

        // The load task does not use the URL passed to this constructor. processLoadTask ignores
        // query, reload and loadMore and always calls ActivityLogsProvider, which builds the same
        // user/activities URL itself.
        miListDataSource = new MIListDataSource(this, HttpManager.buildURL("user/activities"), null, null, getString(R.string.loading_text), getString(R.string.no_records_activity_log))
        {
            @Override
            protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener temprowItemFoundListener, String query, boolean reload, boolean loadMore)
            {
                com.fenvalio.commons.Result processResult = null;
                processResult = ActivityLogsProvider.loadActivityLogsList(ActivityLogsActivity.this, temprowItemFoundListener);
                return processResult;
            }
        };

        // The data source is attached before setupViews, so it is already set when loadAdapters
        // runs.
        setDataSource(miListDataSource);
        setupViews();

        //Set divider for Activity log row.
        ColorDrawable divider_color = new ColorDrawable(getResources().getColor(R.color.list_divider_color));
        getListView().setDivider(divider_color);
        // The divider height is given in pixels, not density-independent units.
        getListView().setDividerHeight(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the flag so onCreate can restore the theme and home behaviour after the activity
        // is recreated.
        outState.putBoolean(NAVIGATION_KEY, fromNavigationMenu);
    }

    /**
     * Rebuilds the merged list for one of three states. While loading, it shows a progress bar and
     * the status view. With data, it adds both section headers in fixed order and appends each row
     * adapter only if that adapter has rows. Otherwise it shows only the status view. With 2
     * flagged rows and 0 others, the list shows the first header, its 2 rows, then the second
     * header with nothing under it.
     */
    @Override
    protected void setMainAdapter()
    {
        if (getDataSource().isLoading())
        {
            adapter.addView(DialogUtils.getLoadingProgressBar(this));
            adapter.addView(getDataSource().getStatusView());
        }
        else if (getDataSource().hasData())
        {
            adapter.addView(requiresAttentionSectionView);
            TextView requireactivityTitle = (TextView) requiresAttentionSectionView.findViewById(R.id.sectionTitle);
            requireactivityTitle.setTypeface(MuseoSans700);
            requireactivityTitle.setText(getResources().getString(R.string.activity_requires_attention));
            requiresAttentionSectionView.findViewById(R.id.sectionArrow).setVisibility(View.GONE);

            if (!requiresAttentionAdapter.isEmpty())
            {
                adapter.addAdapter(requiresAttentionAdapter);
            }

            adapter.addView(otherActivitiesSectionView);
            TextView otherActivityTitle = (TextView) otherActivitiesSectionView.findViewById(R.id.sectionTitle);
            otherActivityTitle.setTypeface(MuseoSans700);
            otherActivityTitle.setText(getResources().getString(R.string.activity_other_activities));
            otherActivitiesSectionView.findViewById(R.id.sectionArrow).setVisibility(View.GONE);

            if (!otherActivitiesAdapter.isEmpty())
            {
                adapter.addAdapter(otherActivitiesAdapter);
            }
        }
        else
        {
            adapter.addView(getDataSource().getStatusView());
        }

        // Notifies once, after all pieces are added, so the list redraws with the complete layout.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupViews()
    {
        // Registers this activity as the email listener before any upload dialog can start a
        // request.
        triggerEmailUsecase = new TriggerEmailUsecase();
        busyIndicator = new BusyIndicator(ActivityLogsActivity.this);

        triggerEmailUsecase.setListener((TriggerEmailListener) ActivityLogsActivity.this);

        adapter = new MergeAdapter();
        // Both section adapters receive the same activityModel instance that the tap handlers
        // later update.
        requiresAttentionAdapter = new ActivityLogsRowHelper.ActivityRowAdapter(this, activityModel);
        otherActivitiesAdapter = new ActivityLogsRowHelper.ActivityRowAdapter(this, activityModel);

        requiresAttentionSectionView = View.inflate(this, R.layout.row_txt_arrow, null);
        otherActivitiesSectionView = View.inflate(this, R.layout.row_txt_arrow, null);
        // The font is loaded from assets here and applied to the section titles in setMainAdapter,
        // which therefore depends on setupViews having run.
        MuseoSans700 = Typeface.createFromAsset(this.getAssets(), "fonts/MuseoSans_700-webfont.ttf");

        loadAdapters();
    }

    @Override
    public String getCacheFileName()
    {
        return null;
    }

    @Override
    protected ArrayList<ListHelper.RowContent> getContentArray()
    {
        return getDataSource().getContentArray();
    }

    /**
     * Empties both section adapters and the merged adapter, leaving setMainAdapter to add every
     * piece again.
     */
    @Override
    protected void clearAdapters()
    {
        requiresAttentionAdapter.clear();
        otherActivitiesAdapter.clear();
        adapter.clearAll();
    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc)
    {
        // The cast assumes every row comes from ActivityLogsProvider, which emits only
        // ActivityLogRowContent.
        ActivityLogsRowHelper.ActivityLogRowContent activityLogRowContent = (ActivityLogsRowHelper.ActivityLogRowContent) rc;
        if (activityLogRowContent.isNeedsAttention)
        {
            requiresAttentionAdapter.add(activityLogRowContent);
        }
        else
        {
            otherActivitiesAdapter.add(activityLogRowContent);
        }
    }

    /**
     * Handles a tap on the row body. The selected log and its id are written into activityModel
     * first, because each navigation target reads them from there. A purchase with no receipt
     * offers the upload choice, and a purchase with a receipt problem goes to missing data. A
     * purchase awaiting validation goes to receipt details. Every other combination, including not
     * purchased, processing and accepted, opens activity details.
     */
    @Override
    public void onClick(ListHelper.ViewHolder holder, int position, ListHelper.RowContent rc)
    {
        //Main Row Click
        ActivityLogsRowHelper.ActivityLogRowContent activityLogRowContent = (ActivityLogsRowHelper.ActivityLogRowContent) rc;
        activityModel.getActivityLogObject().setActivityLogId(activityLogRowContent.activityLogData.id);
        activityModel.getActivityLogObject().setSelectedActivityLog(activityLogRowContent.activityLogData);
        Analytics.logEvent("activity_log list_ui_action", "row_tap", "Taped row name" + activityLogRowContent.title);
        if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_NO_RECEIPT)
        {
            showUploadOption(activityLogRowContent.activityLogData.getIdForReceiptUpdate());
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
        {
            NavigateToMissingDataActivity();
        }
        else if (!activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_NO_RECEIPT)
        {
            NavigateToActivityDetails(activityLogRowContent);
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
        {
            NavigateToReceiptDetails();
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROCESSING_RECEIPT)
        {
            NavigateToActivityDetails(activityLogRowContent);
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
        {
            NavigateToActivityDetails(activityLogRowContent);
        }
        else
        {
            Log.i("In Activity log", "");
            NavigateToActivityDetails(activityLogRowContent);
        }
    }

    /**
     * Handles a tap on the receipt status area. It has no explicit not-purchased branch, but that
     * case falls to the final else, so both handlers reach the same screens and differ only in the
     * analytics event they log.
     */
    @Override
    public void onClick(int position, ListHelper.RowContent rc)
    {
        //Receipt row Click
        ActivityLogsRowHelper.ActivityLogRowContent activityLogRowContent = (ActivityLogsRowHelper.ActivityLogRowContent) rc;
        activityModel.getActivityLogObject().setActivityLogId(activityLogRowContent.activityLogData.id);
        activityModel.getActivityLogObject().setSelectedActivityLog(activityLogRowContent.activityLogData);
        final String id = activityLogRowContent.activityLogData.getIdForReceiptUpdate();
        Analytics.logEvent("activity_log list_ui_action", "receipt_status_tap", "Taped receipt status : " + activityLogRowContent.getReceiptStatus());
        if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_NO_RECEIPT)
        {
            showUploadOption(id);
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
        {
            NavigateToMissingDataActivity();
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
        {
            NavigateToReceiptDetails();
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROCESSING_RECEIPT)
        {
            NavigateToActivityDetails(activityLogRowContent);
        }
        else if (activityLogRowContent.activityLogData.didPurchase && activityLogRowContent.getReceiptStatus() == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
        {
            NavigateToActivityDetails(activityLogRowContent);
        }
        else
        {
            Log.i("In Activity log", "");
            NavigateToActivityDetails(activityLogRowContent);
        }
    }

    /**
     * Offers two ways to supply a missing receipt: capture a photo now, or ask the server to send
     * a forwarding email for the given id.
     */
    private void showUploadOption(final String id)
    {
        AlertDialog.Builder alertDialogOption = new AlertDialog.Builder(this);
        alertDialogOption.setTitle(getString(R.string.pick_one_option));
        alertDialogOption.setPositiveButton(getString(R.string.receipt_photo), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                NavigateToReceiptCapture();
            }
        });
        alertDialogOption.setNegativeButton(getString(R.string.forward_email), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The email request runs off the UI thread; Looper.prepare lets the use case
                // create handlers on this thread, and Looper.loop keeps the thread alive until a
                // finish callback quits it.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        triggerEmailUsecase.triggerEmailAPI(id);
                        Looper.loop();
                    }
                }).start();
            }
        });
        alertDialogOption.show();
    }

    private void NavigateToReceiptCapture()
    {
        // A new ReceiptModel carries the selected log and its update id to the capture screen; it
        // relies on onClick having stored the selection first.
        ReceiptModel receiptModel = new ReceiptModel();
        receiptModel.setActivityLogModel(activityModel.getActivityLogObject());
        receiptModel.setMediaUploadSubmittedID(activityModel.getActivityLogObject().getActivityidForUpdate());

        Intent intent = new Intent(this, ReceiptCaptureActivity.class);
        intent.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
        startActivity(intent);
    }

    private void NavigateToReceiptDetails()
    {
        Intent intent = new Intent(this, ReceiptDetailsActivity.class);
        intent.putExtra("ActivityModel", activityModel);
        startActivity(intent);
    }

    private void NavigateToMissingDataActivity()
    {
        // Copies the log's update id onto the model before the model is put into the intent, so
        // the missing-data screen receives it.
        activityModel.setMediaUploadSubmittedID(activityModel.getActivityLogObject().getActivityidForUpdate());

        Intent intent = new Intent(this, MissingDataActivity.class);
        intent.putExtra("ActivityModel", activityModel);
        startActivity(intent);
    }

    /**
     * The BrandModel's id field is set to the selected activity log id, while its name and logo
     * come from the tapped row.
     */
    private void NavigateToActivityDetails(ActivityLogsRowHelper.ActivityLogRowContent activityLogRowContent)
    {
        BrandModel model = new BrandModel();

        model.id = activityModel.getActivityLogObject().getActivityLogId();
        model.name = activityLogRowContent.activityLogData.brandName;
        model.logo = activityLogRowContent.activityLogData.brandLogo;
        activityModel.setSelectedBrand(model);

        Intent intent = new Intent(this, ActivityDetailsActivity.class);
        intent.putExtra("ActivityModel", activityModel);
        startActivity(intent);
    }

    /**
     * Handling Home event
     */

    @Override
    public void onHomeBackPress()
    {
        // Screens opened from the navigation menu ignore this event; all others close themselves.
        if (!fromNavigationMenu)
        {
            Log.d(TAG, "Not from Navigation Menu");
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.logPageView(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }


    @Override
    public void onStartTriggerEmail()
    {
        // Posted to the UI thread because the email request starts on a worker thread.
        // runOnUiThread queues runnables in order, so this show runs before a hide posted later
        // from the same thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pd = busyIndicator.show("", getString(R.string.processing_msg));
            }
        });
    }

    @Override
    public void onFinishSuccessfulTriggerEmail(final com.fenvalio.commons.Result result)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Hides the busy indicator before showing the server's message.
                busyIndicator.hide(pd);
                AlertDialogUtils.showOKDialog(ActivityLogsActivity.this, getString(R.string.information_text), result.getMessage());
            }
        });
        // Called outside the posted runnable, on the thread that delivered the callback, to end
        // the Looper.loop started for the email request.
        Utilities.quitWorkerLooper();
    }

    @Override
    public void onFinishInvalidTriggerEmail(final com.fenvalio.commons.Result result)
    {
        final Context context = this;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialogUtils.showOKDialog(ActivityLogsActivity.this, getString(R.string.connection_error_caption), result.getMessage());
                busyIndicator.hide(pd);
            }
        });
        // Same looper shutdown as the success path, so the worker thread also ends after a failed
        // request.
        Utilities.quitWorkerLooper();

    }
}
