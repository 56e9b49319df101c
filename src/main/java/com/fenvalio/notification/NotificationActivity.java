/*
 * Shows the user's notifications as a list and sends a tapped notification to another screen,
 * chosen by its link screen code. The list data source loads rows through NotificationProvider,
 * and addInAdapter puts each row into the row adapter that setMainAdapter merges into the screen.
 * Taps start network work on new threads through NotificationUseCase, which calls back into this
 * activity on those threads, so the callbacks move UI work onto the UI thread. A successful read
 * post reloads the list, and activityModel carries the selected activity log id into each screen
 * that is opened.
 */
package com.fenvalio.notification;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsResult;
import com.fenvalio.jsonmodels.notifications.PostNotificationRead;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.network.HttpManager;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.receiptvalidation.ReceiptDetailsActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class NotificationActivity extends MIListActivity implements NotificationListener
{
	private NotificationUseCase notificationUseCase;
	private NotificationListRowHelper.NotificationListAdapter listAdapter;
	private MIListDataSource mListDataSource;
	/**
	 * True only when onCreate found no activityModel and made a new one; onHomeBackPress finishes
	 * this screen only in that case.
	 */
	private boolean navigateToDashboard=false;

	private BusyIndicator busyIndicator;
	/**
	 * Set by onStartLoadReceiptDetails and handed back to busyIndicator.hide by either finish
	 * callback of the receipt details load.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.AppThemeList);
		super.onCreate(savedInstanceState, R.layout.activity_notifications);

		notificationUseCase = new NotificationUseCase();
		// Registered before any row can be tapped, since every use case call reports back through
		// this listener.
		notificationUseCase.setListener(this);

		if(HttpManager.isNetAvailable(this)==false)
		{
			AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
			// Returning here skips building the data source, adapters and busy indicator, so
			// adapter stays null, which onRestart checks before adding rows.
			return;
		}

		isHomeCalledFinish = true;
		if(activityModel==null)
		{
			navigateToDashboard=true;
			activityModel = new ActivityModel();
		}

		Analytics.logEvent("on page setGeofenceID", "Page setGeofenceID", "Notiifcation Activity");

		// processLoadTask ignores its extra, partial and append arguments and returns
		// NotificationProvider's result; the provider builds the same notifications URL itself and
		// passes each row to the listener.
		mListDataSource = new MIListDataSource(this, HttpManager.buildURL("user/notifications"), null, null, getString(R.string.loading_text), getString(R.string.empty_notifications_text))
		{
			@Override
			protected Result processLoadTask(ListHelper.RowItemFoundListener listener, String extra, boolean isPartialData, boolean append)
			{
				return NotificationProvider.loadNotificationList(listener);
			}
		};

		setDataSource(mListDataSource);

		setupViews();

		ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.list_divider_color));

		getListView().setDivider(dividerColor);
		// setDividerHeight takes pixels, so the divider is two pixels tall at every screen
		// density.
		getListView().setDividerHeight(2);
	}

	@Override
	protected  void setMainAdapter()
	{
		// Picks what the merged adapter shows from the data source's state: while loading, a
		// progress bar above the status view; with data, the notification row adapter; otherwise
		// only the status view, whose empty text was given to the data source in onCreate.
		if (getDataSource().isLoading())
		{
			adapter.addView(DialogUtils.getLoadingProgressBar(NotificationActivity.this));
			adapter.addView(getDataSource().getStatusView());
		}
		else if (getDataSource().hasData())
		{
			adapter.addAdapter(listAdapter);
		}
		else
		{
			adapter.addView(getDataSource().getStatusView());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setupViews()
	{
		// Each call replaces the merge adapter and the row adapter with new, empty ones.
		adapter = new MergeAdapter();
		listAdapter = new NotificationListRowHelper.NotificationListAdapter(this);
		loadAdapters();
		busyIndicator = new BusyIndicator(this);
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

	@Override
	protected void clearAdapters()
	{
		// Both null checks let this run before setupViews has built anything, as when onCreate
		// returned early without a network and onRestart then clears.
		if (listAdapter!=null)
		{
			listAdapter.clear();
		}

		if (adapter!=null)
		{
			adapter.clearAll();
		}
	}

	@Override
	protected void addInAdapter(ListHelper.RowContent rc)
	{
		// The cast requires every row to be a NotificationListRowContent; NotificationProvider
		// emits only that type.
		NotificationListRowHelper.NotificationListRowContent listRowContent = (NotificationListRowHelper.NotificationListRowContent)rc;
		listAdapter.add(listRowContent);
	}

	@Override
	public void onClick(ListHelper.ViewHolder viewHolder, int position, ListHelper.RowContent rowContent)
	{
		final NotificationListRowHelper.NotificationListRowContent listRowContent = (NotificationListRowHelper.NotificationListRowContent)rowContent;
		// A non-empty linkId must parse as a decimal integer; it becomes the activity log id that
		// the receipt details load and receipt capture read, while an empty one leaves the id from
		// an earlier tap.
		if(!Utilities.IsNullOrEmptyWhiteSpace(listRowContent.linkId))
			activityModel.getActivityLogObject().setActivityLogId(Integer.parseInt(listRowContent.linkId));

		Analytics.logEvent("ui_row_tap_action","row_tap","selected notification link screen : "+listRowContent.linkScreen);

		final PostNotificationRead notificationRead = new PostNotificationRead();
		notificationRead.ids.add(listRowContent.id);
		// APRate is left out here because its own branch below posts the read, so each tap posts
		// it once. Any other non-empty code posts the read even if no branch below matches it, and
		// an empty code posts nothing and opens nothing.
		if(!Utilities.IsNullOrEmptyWhiteSpace(listRowContent.linkScreen) && !listRowContent.linkScreen.equalsIgnoreCase("APRate"))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					notificationUseCase.postNotificationRead(notificationRead);
				}
			}).start();
		}
		if (!Utilities.IsNullOrEmptyWhiteSpace(listRowContent.linkScreen))
		{
			// For AP8.1 the read post and the details load run on two separate threads at the same
			// time; the details callbacks then open MissingDataActivity.
			if (listRowContent.linkScreen.equalsIgnoreCase("AP8.1"))
			{
				new Thread(new Runnable()
				{
					public void run()
					{
						notificationUseCase.loadReceiptDetailsData(activityModel);
					}
				}).start();
			}
			else if (listRowContent.linkScreen.equalsIgnoreCase("AP9.0"))
			{
				NavigateToReceiptDetails();
			}
			else if(listRowContent.linkScreen.equalsIgnoreCase("AP6.9"))
			{
				NavigateToReceiptCapture();
			}
			else if(listRowContent.linkScreen.equalsIgnoreCase("AP6.8"))
			{
				NavigateToPollsActivity();
			}
			else if(listRowContent.linkScreen.equalsIgnoreCase("APRate"))
			{
				new Thread(new Runnable()
				{
					public void run()
					{
						notificationUseCase.postNotificationRead(notificationRead);
					}
				}).start();
				// The dialog opens right after the read thread starts, without waiting for it.
				openRateDialog(listRowContent);
			}
		}
	}

	/**
	 * Either button posts a rating status for the row's linkId on a new thread: 2 for Rate and 1
	 * for not now. setCancelable(false) stops the back key from closing the dialog without a
	 * choice.
	 */
	private void openRateDialog(final NotificationListRowHelper.NotificationListRowContent notificationListRowContent)
	{
		String msg="Rate Fenvalio app";
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.app_icon).setTitle("Rate")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
						new Thread(new Runnable()
						{
							public void run()
							{
								notificationUseCase.postAppRateStatus(notificationListRowContent.linkId,2);

							}
						}).start();

						final String appPackageName = NotificationActivity.this.getPackageName();
						// The store page is built from this app's own package name, read at
						// runtime.
						String strPlaystoreLink ="https://play.google.com/store/apps/details?id="+appPackageName;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strPlaystoreLink));
						startActivity(intent);
                    }

                }).setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				new Thread(new Runnable()
				{
					public void run()
					{
						notificationUseCase.postAppRateStatus(notificationListRowContent.linkId,1);

					}
				}).start();
			}
		}).setCancelable(false).setMessage(msg).create().show();
	}

	@Override
	public void onStartLoadReceiptDetails()
	{
		// Runs on the worker thread that called loadReceiptDetailsData, so the dialog is shown and
		// pd assigned through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				pd = busyIndicator.show("", getString(R.string.loading_text));
			}
		});
	}

	@Override
	public void onFinishSuccessfulLoadReceiptDetails(Result result)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				busyIndicator.hide(pd);
			}
		});

		// The use case stores the parsed ActivityDetailsResult under ExtraParamsResult only on
		// success, so this cast depends on being reached from the success path; the read and the
		// navigation run on the worker thread after the hide is posted.
		ActivityDetailsResult activityDetailsResult = (ActivityDetailsResult)result.getExtras("ExtraParamsResult");
		activityModel.getActivityLogObject().setSelectedActivityLog(activityDetailsResult.activityDetailsData);
		NavigateToMissingDataActivity();
	}

	@Override
	public void onFinishInvalidLoadReceiptDetails(final Result result)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// Every failure shows the result's message under the connection error caption,
				// whether it came from the server or from a caught exception.
				AlertDialogUtils.showOKDialog(NotificationActivity.this, getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}


	private void NavigateToMissingDataActivity()
	{
		// Missing data is keyed by the activity id for update, whereas NavigateToReceiptCapture
		// uses the log id taken from the notification's linkId.
		activityModel.setMediaUploadSubmittedID(activityModel.getActivityLogObject().getActivityidForUpdate());
		Intent intent = new Intent(this, MissingDataActivity.class);
		intent.putExtra("ActivityModel", activityModel);
		startActivity(intent);
	}
	private void NavigateToReceiptDetails()
	{
		Intent intent = new Intent(this, ReceiptDetailsActivity.class);
		intent.putExtra("ActivityModel", activityModel);
		startActivity(intent);
	}
	private void NavigateToReceiptCapture()
	{
		activityModel.setMediaUploadSubmittedID(""+activityModel.getActivityLogObject().getActivityLogId());
		Intent intent = new Intent(this, ReceiptCaptureActivity.class);
		intent.putExtra("ActivityModel", activityModel);
		startActivity(intent);
	}
	private void NavigateToPollsActivity()
	{
		Intent intentPolls = new Intent(this, PollsElabQuestionsActivity.class);
		intentPolls.putExtra("ActivityModel", activityModel);
		// Unlike the other screens, the polls screen also gets a notification extra set to true.
		intentPolls.putExtra("notification",true);
		startActivity(intentPolls);
	}

	/**
	 * Read posts need no UI at their start; only success reloads the list, and a failed post is
	 * ignored.
	 */
	@Override
	public void onStartPostRead()
	{

	}

	/**
	 * Each successful read post reloads the list so the row's read colour updates; it arrives on
	 * the posting thread, so the reload is moved onto the UI thread.
	 */
	@Override
	public void onFinishSuccessfulPostRead(Result result)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				onReLoad();
			}
		});
	}


	@Override
	public void onFinishInvalidPostRead(Result result)
	{
	}

	/**
	 * Clears the list and shows the loading rows at once, then reloads so changes made on the
	 * opened screens appear.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		clearAdapters();
		if (adapter!= null)
		{
			adapter.addView(DialogUtils.getLoadingProgressBar(NotificationActivity.this));
			adapter.addView(getDataSource().getStatusView());
			adapter.notifyDataSetChanged();
		}
		this.onReLoad();
	}

	@Override
	public void onHomeBackPress()
	{
		// When the screen was opened with an activityModel, the home press does nothing here.
		if(navigateToDashboard)
		{
			finish();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Analytics failures are caught and printed so they cannot stop onResume.
		try
		{
			Analytics.logPageView(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rating outcome callbacks do nothing; the dialog buttons have already acted by the time the
	 * post runs.
	 */
	@Override
	public void onStartPostRatingResult()
	{

	}

	@Override
	public void onFinishSuccessfulPostRatingResult(Result result)
	{

	}

	@Override
	public void onFinishInvalidPostRatingResult(Result result)
	{

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
}
