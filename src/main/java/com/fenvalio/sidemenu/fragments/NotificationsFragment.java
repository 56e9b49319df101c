/*
 * Shows the user's notifications in the side menu and sends a tapped notification to the screen
 * its linkScreen code names. The list is loaded through an MIListDataSource whose load task
 * delegates to NotificationProvider. Its rows go into a NotificationListAdapter, which
 * setMainAdapter places inside a MergeAdapter along with progress or status views. Taps post a
 * read mark and start network work on plain background threads through NotificationUseCase, which
 * reports back through the NotificationListener callbacks; those callbacks move to the UI thread
 * for dialogs and the reload. The host activity, captured in onAttach, supplies the shared
 * ActivityModel that each navigation passes along as an extra, so everything here relies on
 * onAttach having run first.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsResult;
import com.fenvalio.jsonmodels.notifications.PostNotificationRead;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.network.HttpManager;
import com.fenvalio.notification.NotificationListRowHelper.NotificationListAdapter;
import com.fenvalio.notification.NotificationListRowHelper.NotificationListRowContent;
import com.fenvalio.notification.NotificationListener;
import com.fenvalio.notification.NotificationProvider;
import com.fenvalio.notification.NotificationUseCase;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.receiptvalidation.ReceiptDetailsActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class NotificationsFragment extends MIListFragment implements NotificationListener {
    private static final String TAG = "NotificationsFragment";
    /**
     * Host activity, set in onAttach; it holds the ActivityModel shared with launched screens and
     * is the Context for dialogs and the busy indicator.
     */
    private SideMenuParentActivity sideMenuParentActivity;
    private NotificationListAdapter listAdapter;
    private BusyIndicator busyIndicator;
    private NotificationUseCase notificationUseCase;
    private View parentView;
    /**
     * Progress dialog returned by busyIndicator.show in onStartLoadReceiptDetails and handed back
     * to busyIndicator.hide by the finish callbacks; it is only written and read inside
     * runOnUiThread blocks.
     */
    private ProgressDialog pd;
    /**
     * Created only when the network check in onViewCreated passes.
     */
    private MIListDataSource mListDataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_notifications, container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Marks notifications as the current side menu entry in a static field shared through
        // PreferenceHelper.
        PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_NOTIFICATIONS;
        // With no network only an alert is shown, and no use case, data source or divider is set
        // up on this path.
        if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {
            AlertDialogUtils.showOKDialog(sideMenuParentActivity, getResources().getString(R.string.connection_error_caption),
                    getResources().getString(R.string.internet_connection_error));
        } else {
            Analytics.logEvent("on page setGeofenceID", "page setGeofenceID", "Notification activity");
            notificationUseCase = new NotificationUseCase();
            notificationUseCase.setListener(this);
            // The model is created on the host if missing, so the tap handling and navigation
            // below can write into it without a null check.
            if (sideMenuParentActivity.activityModel == null) {
                sideMenuParentActivity.activityModel = new ActivityModel();
            }
            mListDataSource = new MIListDataSource(
                    this,
                    HttpManager.buildURL("user/notifications"),
                    null,
                    null,
                    getString(R.string.loading_text),
                    getString(R.string.empty_notifications_text)
            ) {
                @Override
                protected Result processLoadTask(ListHelper.RowItemFoundListener listener, String query, boolean reload, boolean loadMore) {
                    return NotificationProvider.loadNotificationList(listener);
                }
            };
            setDataSource(mListDataSource);
            this.setupViews();
            // Rows are separated by a 2-pixel divider in the list divider colour.
            ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.list_divider_color));
            getListView().setDivider(dividerColor);
            getListView().setDividerHeight(2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle this runs after onViewCreated, so setupViews replaces the
        // adapters and busy indicator made there; on the no-network path this is the only setup.
        this.setupViews();
    }

    @Override
    protected void setMainAdapter() {
        if (getDataSource().isLoading()) {
            adapter.addView(DialogUtils.getLoadingProgressBar(sideMenuParentActivity));
            adapter.addView(getDataSource().getStatusView());
        } else if (getDataSource().hasData()) {
            adapter.addAdapter(listAdapter);
        } else {
            adapter.addView(getDataSource().getStatusView());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupViews() {
        // Creates a fresh merge adapter and row adapter on each call before loadAdapters(false)
        // uses them, so any earlier instances are dropped.
        adapter = new MergeAdapter();
        listAdapter = new NotificationListAdapter(this);
        this.loadAdapters(false);
        busyIndicator = new BusyIndicator(sideMenuParentActivity);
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
        // Both adapters are emptied because listAdapter holds the rows, while adapter holds the
        // row adapter plus any progress or status views added by setMainAdapter.
        listAdapter.clear();
        adapter.clearAll();
    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc) {
        // The cast assumes every row from NotificationProvider is a NotificationListRowContent;
        // any other type throws ClassCastException.
        NotificationListRowContent listRowContent = (NotificationListRowContent) rc;
        listAdapter.add(listRowContent);
    }

    @Override
    public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
        NotificationListRowContent listRowContent = (NotificationListRowContent) content;
        // A non-blank linkId must be an integer string, or Integer.parseInt throws
        // NumberFormatException. It becomes the activity log id that NavigateToReceiptCapture
        // later copies.
        if (!Utilities.IsNullOrEmptyWhiteSpace(listRowContent.linkId)) {
        sideMenuParentActivity.activityModel.getActivityLogObject().setActivityLogId(Integer.parseInt(listRowContent.linkId));
        }
        Analytics.logEvent("ui_row_tap_action", "row_tap", "selected notification link screen : " + listRowContent.linkScreen);
        final PostNotificationRead notificationRead = new PostNotificationRead();
        // The read request carries only this row's id, which is also parsed as an integer.
        notificationRead.ids.add(Integer.valueOf(listRowContent.id));
        // Every non-blank linkScreen except APRate posts its read mark here; APRate posts its own
        // in the branch below, so a tap posts at most once. A blank linkScreen posts nothing and
        // opens nothing. For example, "AP9.0" posts once here and then opens receipt details.
        if(!Utilities.IsNullOrEmptyWhiteSpace(listRowContent.linkScreen) &&
                !listRowContent.linkScreen.equalsIgnoreCase("APRate")) {
            // Network calls run on a new plain thread to keep them off the UI thread; the outcome
            // comes back through the post-read callbacks.
            new Thread(new Runnable() {
                public void run() {
                    notificationUseCase.postNotificationRead(notificationRead);
                }
            }).start();
        }
        if (!Utilities.IsNullOrEmptyWhiteSpace(listRowContent.linkScreen)) {
            // Codes are compared ignoring case. An unmatched code still gets the read post above
            // but opens no screen.
            if (listRowContent.linkScreen.equalsIgnoreCase("AP8.1")) {
                new Thread(new Runnable() {
                    public void run() {
                        // Receipt details load in the background. The start and finish callbacks
                        // below show the busy indicator, then either navigate to missing data or
                        // show an error.
                        notificationUseCase.loadReceiptDetailsData(sideMenuParentActivity.activityModel);
                    }
                }).start();
            } else if (listRowContent.linkScreen.equalsIgnoreCase("AP9.0")) {
                NavigateToReceiptDetails();
            } else if (listRowContent.linkScreen.equalsIgnoreCase("AP6.9")) {
                NavigateToReceiptCapture();
            } else if (listRowContent.linkScreen.equalsIgnoreCase("AP6.8")) {
                NavigateToPollsActivity();
            } else if (listRowContent.linkScreen.equalsIgnoreCase("APRate")) {
                new Thread(new Runnable() {
                    public void run() {
                        notificationUseCase.postNotificationRead(notificationRead);
                    }
                }).start();
                // The dialog opens at once on the UI thread while the read post runs in parallel.
                openRateDialog(listRowContent);
            }
        }
    }

    /**
     * The rating prompt cannot be cancelled, so the user must pick a button. Each choice posts a
     * status for the row's linkId: 2 for rate, 1 for not now.
     */
    private void openRateDialog(final NotificationListRowContent notificationListRowContent) {
        String msg = "Rate Fenvalio app";
        new AlertDialog.Builder(sideMenuParentActivity).setIcon(R.drawable.app_icon)
                .setTitle(getString(R.string.rate))
                .setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new Thread(new Runnable() {
                            public void run() {
                                notificationUseCase.postAppRateStatus(notificationListRowContent.linkId , 2);
                            }
                        }).start();
                        // The Play Store details page for this app's package name is opened with a
                        // VIEW intent.
                        String str = "https://play.google.com/store/apps/details?id="
                                + sideMenuParentActivity.getPackageName();
                        startActivity(
                                new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse(str)));
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            public void run() {
                                notificationUseCase.postAppRateStatus(notificationListRowContent.linkId , 1);
                            }
                        }).start();
                    }
                }).setCancelable(false)
                .setMessage(msg).create().show();
    }

    @Override
    public void onStartLoadReceiptDetails() {
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show runs on the UI thread because this callback can arrive from the loader
                // thread; the returned dialog is kept in pd for the later hide.
                pd = busyIndicator.show("", sideMenuParentActivity.getString(R.string.loading_text));
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadReceiptDetails(final Result result) {
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyIndicator.hide(pd);
            }
        });
        // The details come from the result's "ExtraParamsResult" extra, cast to
        // ActivityDetailsResult and stored as the selected activity log before navigating.
        ActivityDetailsResult activityDetailsResult = (ActivityDetailsResult) result.getExtras("ExtraParamsResult");
        sideMenuParentActivity.activityModel.getActivityLogObject().setSelectedActivityLog(activityDetailsResult.activityDetailsData);
        NavigateToMissingDataActivity();
    }

    @Override
    public void onFinishInvalidLoadReceiptDetails(final Result result) {
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error dialog uses the connection-error caption with the result's own
                // message, and then the busy dialog is dismissed.
                AlertDialogUtils.showOKDialog(sideMenuParentActivity, sideMenuParentActivity.getString(R.string.connection_error_caption),
                        result.getMessage());
                busyIndicator.hide(pd);
            }
        });
    }

    private void NavigateToMissingDataActivity() {
        // The missing-data screen gets the id from getActivityidForUpdate as its media upload id,
        // and the whole model goes along as the "ActivityModel" extra.
        sideMenuParentActivity.activityModel.setMediaUploadSubmittedID(sideMenuParentActivity.activityModel.getActivityLogObject().getActivityidForUpdate());
        Intent intent = new Intent(sideMenuParentActivity, MissingDataActivity.class);
        intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
        startActivity(intent);
    }

    private void NavigateToReceiptDetails() {
        Intent intent = new Intent(sideMenuParentActivity, ReceiptDetailsActivity.class);
        intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
        startActivity(intent);
    }

    private void NavigateToReceiptCapture() {
        // Receipt capture uses the activity log id that onClick set from linkId, converted to a
        // string; a row without a linkId leaves whatever id the log object already held.
        sideMenuParentActivity.activityModel.setMediaUploadSubmittedID("" + sideMenuParentActivity.activityModel.getActivityLogObject().getActivityLogId());
        Intent intent = new Intent(sideMenuParentActivity, ReceiptCaptureActivity.class);
        intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
        startActivity(intent);
    }

    private void NavigateToPollsActivity() {
        Intent intentPolls = new Intent(sideMenuParentActivity, PollsElabQuestionsActivity.class);
        intentPolls.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
        intentPolls.putExtra("notification", true);
        startActivity(intentPolls);
    }

    @Override
    public void onStartPostRead() {
    }

    @Override
    public void onFinishSuccessfulPostRead(Result result) {
        // A successful read post reloads the list so the row's read state is refreshed; this
        // callback comes from the posting thread, so the reload is moved onto the UI thread.
        sideMenuParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReLoad();
            }
        });
    }

    @Override
    public void onFinishInvalidPostRead(Result result) {
    }

    @Override
    public void onStartPostRatingResult() {
    }

    @Override
    public void onFinishSuccessfulPostRatingResult(Result result) {
    }

    @Override
    public void onFinishInvalidPostRatingResult(Result result) {
    }

    /**
     * Returning true makes the data source reload each time the fragment resumes, for example
     * after coming back from a screen opened by a tap.
     */
    @Override
    public boolean shouldReloadDataSourceOnResume() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host is not a SideMenuParentActivity; all
        // later code reaches the activity model through this reference.
        sideMenuParentActivity = (SideMenuParentActivity) activity;
    }
}
