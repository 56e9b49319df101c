/*
 * Lists activity-log entries loaded through ActivityLogsProvider in two sections: entries that
 * need attention and all other activities. Taps on a row or on its receipt status open receipt
 * capture, a forward-email request, missing data, receipt details or activity details. onAttach
 * stores the host SideMenuParentActivity. Its activityModel is shared state: it is created here if
 * absent, handed to both row adapters, filled with the tapped entry and passed to each screen that
 * is launched. The overridden hooks clearAdapters, addInAdapter and setMainAdapter fill a
 * MergeAdapter from the data source's rows. The forward-email option runs TriggerEmailUsecase on a
 * looper thread, and this fragment, as its listener, posts the busy and result dialogs back to the
 * UI thread.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.activitylog.ActivityLogsProvider;
import com.fenvalio.activitylog.ActivityLogsRowHelper.ActivityLogRowContent;
import com.fenvalio.activitylog.ActivityLogsRowHelper.ActivityRowAdapter;
import com.fenvalio.chainedactivity.TriggerEmailListener;
import com.fenvalio.chainedactivity.TriggerEmailUsecase;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
import com.fenvalio.commons.ListHelper.ViewHolder;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.network.HttpManager;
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

/**
 * The onClick overload with a ViewHolder handles a row tap, and the one with only a position
 * handles a receipt-status tap, as their analytics labels show. TriggerEmailListener supplies the
 * start and finish callbacks for the email request.
 */
public class ActivityLogFragment extends MIListFragment implements TriggerEmailListener
{

	private static final String TAG = "ActivityLogFragment";
	public static final String NAVIGATION_KEY = "fromNavigationMenu";

	/**
	 * Rows split by addInAdapter: entries flagged isNeedsAttention go to the first adapter and all
	 * others to the second. setMainAdapter places each adapter below its section header.
	 */
	private ActivityRowAdapter requiresAttentionAdapter;
	private ActivityRowAdapter otherActivitiesAdapter;

	/**
	 * Both headers are inflated from row_txt_arrow in setupViews. setMainAdapter sets their title
	 * and font and hides the arrow each time it runs with data.
	 */
	private View requiresAttentionSectionView;
	private View otherActivitiesSectionView;
	/**
	 * Loaded from the assets folder in setupViews and applied to both section titles.
	 */
	private Typeface MuseoSans700;
	private boolean fromNavigationMenu = false;
	private ProgressDialog pd;
	/**
	 * Created in setupViews with this fragment as its listener, so its callbacks land in the
	 * listener methods at the end of the class.
	 */
	private TriggerEmailUsecase triggerEmailUsecase;
	private BusyIndicator busyIndicator;
	MIListDataSource miListDataSource;
	private View parentView;
	/**
	 * Assigned in onAttach, which the framework runs before onCreateView and onViewCreated, so
	 * those methods can use it as context, as the dialog owner and as the holder of activityModel.
	 */
	private SideMenuParentActivity sideMenuParentActivity;

	
	/* Responsibility of fragment
	 * 1. Get Reference of Side Menu Activity
	 * 2. Set data source
	 * 3. Show Loading view -  indeterminate progress bar
	 * 4. Show Data
	 * 5. Error view
	 */
	
	 

	public ActivityLogFragment()
	{
		super();
	}

	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		parentView = inflater.inflate(R.layout.activity_logs, container, false);

		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);
	
		// Writes SIDEMENU_ACTIVITY_LOG into the static sideMenuActiviyArrowPosition, a value held
		// process-wide rather than per fragment.
		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_ACTIVITY_LOG;

		// When the device is offline, only the connection dialog appears, and no data source,
		// adapters or divider are set up for this view.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity))
		{
			AlertDialogUtils.showOKDialog(sideMenuParentActivity, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
		}
		else
		{
			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID", "Activity log screen");

			// The model is created here if absent because setupViews hands it to both row adapters
			// and the click handlers write the selected entry into it.
			if (sideMenuParentActivity.activityModel == null)
			{
				sideMenuParentActivity.activityModel = new ActivityModel();
			}

			// processLoadTask ignores query, reload and loadMore and always loads through
			// ActivityLogsProvider, passing the listener so found rows are reported back to the
			// list.
			miListDataSource = new MIListDataSource(this, HttpManager.buildURL("user/activities"), null, null,
					getString(R.string.loading_text), getString(R.string.no_records_activity_log))
			{
				@Override
				protected com.fenvalio.commons.Result processLoadTask(RowItemFoundListener listener, String query, boolean reload, boolean loadMore)
				{
					return ActivityLogsProvider.loadActivityLogsList(sideMenuParentActivity, listener);
				}
			};

			// setMainAdapter and getContentArray read the source through getDataSource(), so it is
			// set before setupViews creates the adapters.
			setDataSource(miListDataSource);
			
			setupViews();

			ColorDrawable dividerColor = new ColorDrawable(this.getResources().getColor(R.color.list_divider_color));

			getListView().setDivider(dividerColor);
			// Divider height is given in pixels, so the divider stays three pixels regardless of
			// screen density.
			getListView().setDividerHeight(3);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The cast throws ClassCastException if the fragment is hosted by any other Activity.
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}
	
	@Override
	protected void setMainAdapter()
	{
		// There are three states. While loading, a progress bar and the status view are shown.
		// With data, both sections are shown. Otherwise only the data source's status view is
		// shown.
		if (getDataSource().isLoading())
		{
			adapter.addView(DialogUtils.getLoadingProgressBar(sideMenuParentActivity));
			adapter.addView(getDataSource().getStatusView());

		}
		else if (getDataSource().hasData())
		{
			// Both headers are added whenever there is data, even if a section has no rows; only
			// empty row adapters are skipped. For example, three entries that all need attention
			// give a header, three rows, and then the other-activities header alone.
			adapter.addView(requiresAttentionSectionView);

			TextView requireactivityTitle = ((TextView) requiresAttentionSectionView.findViewById(R.id.sectionTitle));
			requireactivityTitle.setTypeface(MuseoSans700);
			requireactivityTitle.setText(getResources().getString(R.string.activity_requires_attention));
			requiresAttentionSectionView.findViewById(R.id.sectionArrow).setVisibility(View.GONE);

			if (!requiresAttentionAdapter.isEmpty())
			{
				adapter.addAdapter(requiresAttentionAdapter);
			}

			adapter.addView(otherActivitiesSectionView);
			TextView otherActivityTitle = ((TextView) otherActivitiesSectionView.findViewById(R.id.sectionTitle));
			otherActivityTitle.setTypeface(MuseoSans700);
			otherActivityTitle.setText(getResources().getString(R.string.activity_other_activities));
			otherActivitiesSectionView.findViewById(R.id.sectionArrow).setVisibility(View.GONE);

			if (!otherActivitiesAdapter.isEmpty())
			{
				adapter.addAdapter(otherActivitiesAdapter);
			}
		}
		else
			adapter.addView(this.getDataSource().getStatusView());
		// Refreshes the list once all headers and adapters for the current state have been added.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setupViews()
	{
		// The adapters, headers and font are all created here before loadAdapters runs. Both
		// adapters receive the same activityModel instance, so rows and clicks see one shared
		// model.
		triggerEmailUsecase = new TriggerEmailUsecase();
		busyIndicator = new BusyIndicator(sideMenuParentActivity);
		triggerEmailUsecase.setListener(this);
		adapter = new MergeAdapter();
		requiresAttentionAdapter = new ActivityRowAdapter(this, sideMenuParentActivity.activityModel);
		otherActivitiesAdapter = new ActivityRowAdapter(this, sideMenuParentActivity.activityModel);
		
		
		requiresAttentionSectionView = View.inflate(sideMenuParentActivity, R.layout.row_txt_arrow, null);
		otherActivitiesSectionView = View.inflate(sideMenuParentActivity, R.layout.row_txt_arrow, null);
		MuseoSans700 = Typeface.createFromAsset(sideMenuParentActivity.getAssets(), "fonts/MuseoSans_700-webfont.ttf");
		
		// This runs last, when the adapters and header views it may fill already exist.
		loadAdapters(false);
	}
	
	@Override
	public String getCacheFileName()
	{
		// No cache file name is supplied.
		return null;
	}
	
	@Override
	protected ArrayList<RowContent> getContentArray()
	{
		// Rows come directly from the data source's content array.
		return getDataSource().getContentArray();
	}
	
	@Override
	protected void clearAdapters()
	{
		// All three adapters are cleared together, so no stale row remains in either section or in
		// the merged list.
		requiresAttentionAdapter.clear();
		otherActivitiesAdapter.clear();
		adapter.clearAll();	
	}
	
	@Override
	protected void addInAdapter(RowContent rc)
	{
		// Each row must be an ActivityLogRowContent; any other RowContent type throws
		// ClassCastException here. Within each section, rows keep the order in which they arrive.
		ActivityLogRowContent activityLogRowContent = (ActivityLogRowContent)rc;
		
		if (activityLogRowContent.isNeedsAttention)
		{
			requiresAttentionAdapter.add(activityLogRowContent);
		}
		else
		{
			otherActivitiesAdapter.add(activityLogRowContent);
		}
	}

	@Override
	public void onClick(ViewHolder view, int position, RowContent content) 
	{
		ActivityLogRowContent rowContent = (ActivityLogRowContent) content;

		// The selected entry is stored before branching, because the navigation helpers read it
		// back through getActivityLogObject().
		sideMenuParentActivity.activityModel.getActivityLogObject().setActivityLogId(rowContent.activityLogData.id);
		sideMenuParentActivity.activityModel.getActivityLogObject().setSelectedActivityLog(rowContent.activityLogData);

		Analytics.logEvent("activity_log list_ui_action", "row_tap", "Taped row name" + rowContent.title);

		// Checks run top to bottom on didPurchase and the receipt status. A purchase with no
		// receipt offers upload options, a problem receipt opens missing data, and a receipt
		// awaiting validation opens receipt details. Every other combination, including no
		// purchase, opens activity details.
		if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_NO_RECEIPT)
		{

			// A row tap, like a tap on the receipt status, takes the id from
			// getIdForReceiptUpdate() (the chained purchase's, if any) for the forward-email
			// request in showUploadOption.
			String id = rowContent.activityLogData.getIdForReceiptUpdate();
			showUploadOption(id);
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
		{
			NavigateToMissingDataActivity();
		}
		else if (!rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_NO_RECEIPT)
		{
			
			NavigateToActivityDetails(rowContent);
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
		{
			NavigateToReceiptDetails();
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROCESSING_RECEIPT)
		{
			NavigateToActivityDetails(rowContent);
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
		{
			NavigateToActivityDetails(rowContent);
		}
		else
		{
			Log.i("In Activity log", "");
			NavigateToActivityDetails(rowContent);

		}

	}

	@Override
	public void onClick(int position, RowContent content)
	{
		// The routing matches the row tap except that there is no separate not-purchased branch.
		// Such entries reach the final else and still open activity details, so both handlers
		// reach the same screen in every case.
		ActivityLogRowContent rowContent = (ActivityLogRowContent) content;

		sideMenuParentActivity.activityModel.getActivityLogObject().setActivityLogId(rowContent.activityLogData.id);
		sideMenuParentActivity.activityModel.getActivityLogObject().setSelectedActivityLog(rowContent.activityLogData);

		Analytics.logEvent("activity_log list_ui_action", "receipt_status_tap",
				"Taped receipt status : " + rowContent.getReceiptStatus());

		if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_NO_RECEIPT)
		{
			String id = rowContent.activityLogData.getIdForReceiptUpdate();
			showUploadOption(id);
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
		{
			NavigateToMissingDataActivity();
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
		{
			NavigateToReceiptDetails();
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_PROCESSING_RECEIPT)
		{
			NavigateToActivityDetails(rowContent);
		}
		else if (rowContent.activityLogData.didPurchase && rowContent.getReceiptStatus() == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
		{
			NavigateToActivityDetails(rowContent);
		}
		else
		{
			Log.i("In Activity log", "");
			NavigateToActivityDetails(rowContent);

		}

	}

	/**
	 * The positive button opens receipt capture and the negative button sends the forward-email
	 * request for id. AlertDialog buttons dismiss the dialog by default, so neither handler closes
	 * it explicitly.
	 */
	private void showUploadOption(final String id)
	{
		AlertDialog.Builder alertDialogOption = new AlertDialog.Builder(sideMenuParentActivity);

		alertDialogOption.setTitle(getString(R.string.pick_one_option));
		alertDialogOption.setPositiveButton(getString(R.string.receipt_photo), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				NavigateToReceiptCapture();
			}
		});
		alertDialogOption.setNegativeButton(getString(R.string.forward_email), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The email request runs on a new background thread, so the dialog never waits on
				// the network. Looper.prepare() gives that thread a message queue in case the use
				// case or its callbacks build a Handler there, and Looper.loop() then blocks and
				// keeps the thread alive until a finish callback quits the looper.
				new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						triggerEmailUsecase.triggerEmailAPI(id);
						Looper.loop();
					}
				}

				).start();

			}
		});

		alertDialogOption.show();
	}

	private void NavigateToReceiptCapture()
	{
		// A fresh ReceiptModel holds the selected log object and the id from
		// getActivityidForUpdate(), and it travels to receipt capture under RECEIPT_MODEL_KEY.
		ReceiptModel receiptModel = new ReceiptModel();
		receiptModel.setActivityLogModel(sideMenuParentActivity.activityModel.getActivityLogObject());
		receiptModel.setMediaUploadSubmittedID(sideMenuParentActivity.activityModel.getActivityLogObject().getActivityidForUpdate());

		Intent intent = new Intent(sideMenuParentActivity, ReceiptCaptureActivity.class);
		intent.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
		startActivity(intent);
	}

	private void NavigateToReceiptDetails()
	{

		Intent intent = new Intent(sideMenuParentActivity, ReceiptDetailsActivity.class);
		intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
		startActivity(intent);
	}

	private void NavigateToMissingDataActivity()
	{
		// The update id is copied onto activityModel first, so the model placed in the extras
		// already holds it.
		sideMenuParentActivity.activityModel.setMediaUploadSubmittedID(sideMenuParentActivity.activityModel.getActivityLogObject().getActivityidForUpdate());
		Intent intent = new Intent(sideMenuParentActivity, MissingDataActivity.class);
		intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
		startActivity(intent);
	}

	private void NavigateToActivityDetails(ActivityLogRowContent rowContent)
	{
		BrandModel model = new BrandModel();
		
		// The brand id is taken from the activity log id that onClick set, not from a brand field
		// of the entry; the name and logo come from the row itself.
		model.id = sideMenuParentActivity.activityModel.getActivityLogObject().getActivityLogId();
		model.name = rowContent.activityLogData.brandName;
		model.logo = rowContent.activityLogData.brandLogo;
		
		sideMenuParentActivity.activityModel.setSelectedBrand(model);

		Intent intent = new Intent(sideMenuParentActivity, ActivityDetailsActivity.class);
		intent.putExtra("ActivityModel", sideMenuParentActivity.activityModel);
		startActivity(intent);
	}

	@Override
	public void onStartTriggerEmail()
	{
		// The callbacks may arrive on the worker thread, so each change to a dialog is posted with
		// runOnUiThread.
		sideMenuParentActivity.runOnUiThread(new Runnable()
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
		sideMenuParentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The busy indicator is hidden before the result dialog opens.
				busyIndicator.hide(pd);
				// Like the invalid-result path, this dialog is posted to the UI thread.
				AlertDialogUtils.showOKDialog(sideMenuParentActivity, getString(R.string.information_text), result.getMessage());
			}
		});
		// This call sits outside the posted Runnable, so it runs on the calling thread right after
		// posting, without waiting for the dialog.
		Utilities.quitWorkerLooper();

	}

	@Override
	public void onFinishInvalidTriggerEmail(final com.fenvalio.commons.Result result)
	{
		sideMenuParentActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Here the error dialog is shown first and the busy indicator is hidden
				// afterwards, the reverse of the success path.
				AlertDialogUtils.showOKDialog(sideMenuParentActivity, getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);
			}
		});
		Utilities.quitWorkerLooper();

	}


	@Override 
	public boolean shouldReloadDataSourceOnResume()
	{
		// Returns true on every resume, with no condition.
		return true;
	}

}
