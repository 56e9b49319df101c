/*
 * Lists the purchase choices for each chained activity, submits the chosen one on a worker thread,
 * and then either triggers a receipt e-mail or moves straight on to the next screen. The data
 * source's load task asks ChainedActivityProvider for rows, addInAdapter collects them in
 * purchaseListAdapter, and setMainAdapter chooses the loading, data or empty view. A row tap
 * records the choice on activityModel and runs SubmitChainedActivityUsecase, whose callbacks
 * arrive on that worker thread, so UI work is posted through runOnUiThread. When the tapped row is
 * at position 2, a successful submit is held in chainedActivitySubmissionResult while a second
 * thread with its own Looper calls TriggerEmailUsecase. That result is applied only when the user
 * presses OK in the e-mail dialog, which also quits the Looper.
 */
package com.fenvalio.chainedactivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.elaborationquestions.ActivityElabQuestionsActivity;
import com.fenvalio.jsonmodels.submitactivity.SubmitActivityResponse;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * This class represent the purchase activity story for the activity
 * The options for an activity with a receipt are
 * 1. Add Receipt Now - Forward to receipt capture story
 * 2. Add Later - Forward to dashboard
 * 3. Forward e-mail receipt - Trigger the receipt e-mail, then forward to dashboard
 */

public class ChainedActivity extends MIListActivity implements SubmitChainedActivityListener, TriggerEmailListener{
	/**
	 * Read from the "ActivityModel" intent extra and shared with the use case, the provider and
	 * the row adapter. Row taps write the selection into it, and the submit JSON is built from it.
	 */
	private ActivityModel activityModel;
	private SubmitChainedActivityUsecase usecase;
	
	private TriggerEmailUsecase triggerEmailUsecase;
	
	private BusyIndicator busyIndicator;
	/**
	 * Handle of the progress dialog from the latest busyIndicator.show. Each start callback
	 * replaces it, and each finish callback hides it.
	 */
	private ProgressDialog pd;
	private ChainedActivityListRowHelper.PurchaseActivityListAdapter purchaseListAdapter;
	private static final String TAG = "PURCHASE ACTIVITY";
	/**
	 * Set when the row at position 2 is tapped and cleared by either e-mail callback. It decides
	 * whether a successful submit goes through the e-mail step.
	 */
	private boolean isEmailReceiptClicked = false;
	/**
	 * Holds the successful submit result between onFinishSuccessfulSubmit and the OK press in the
	 * e-mail dialog.
	 */
	private Result chainedActivitySubmissionResult;
	private MIListDataSource mListDataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_purchase_view);
		
		// Without a network, only the error dialog is shown, and no model, use case or list is set
		// up.
		if(!HttpManager.isNetAvailable(ChainedActivity.this))
		{
			AlertDialogUtils.showOKDialog(ChainedActivity.this, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
		}
		else
		{
			Analytics.logEvent("on page setGeofenceID", "page_load", "Chained activity view");
		
		isHomeCalledFinish = true;
		activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
		usecase = new SubmitChainedActivityUsecase(activityModel);
		triggerEmailUsecase = new TriggerEmailUsecase();
		busyIndicator = new BusyIndicator(this);
		// Listeners are attached before any submit can run, because both use cases call
		// getListener() as their first step.
		usecase.setListener(this);
		triggerEmailUsecase.setListener(this);
		
		// Loading ignores the query, refresh and first flags and always rebuilds the rows from
		// activityModel.
		mListDataSource = new MIListDataSource(this,"",null,null,getString(R.string.loading_text),getString(R.string.no_records_text)) {

			@Override
			protected Result processLoadTask(ListHelper.RowItemFoundListener listener,String query,boolean refresh, boolean first) {
				return ChainedActivityProvider.loadPurchaseActivityList(ChainedActivity.this,listener,activityModel);
			}
		};
		setDataSource(mListDataSource);
		setupViews();
		getListView().setDivider(null);
		// With no divider line, the 10-pixel divider height serves only as spacing between the
		// rows.
		getListView().setDividerHeight(10);
		}
	}

	@Override
	protected void setMainAdapter() {

		// Three states: while loading, a spinner and the status text are shown; rows with data
		// show the purchase list; with no data, only the status text is shown.
		if (getDataSource().isLoading()) {
			adapter.addView(DialogUtils.getLoadingProgressBar(this));
			adapter.addView(getDataSource().getStatusView());
		} else if (getDataSource().hasData()) {
			adapter.addAdapter(purchaseListAdapter);
		} else {
			adapter.addView(getDataSource().getStatusView());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setupViews() {
		isHomeCalledFinish = true;
		this.adapter = new MergeAdapter();
		// Created before loadAdapters, because addInAdapter puts each loaded row into this
		// adapter.
		this.purchaseListAdapter = new ChainedActivityListRowHelper.PurchaseActivityListAdapter(this,activityModel);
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
		purchaseListAdapter.clear();
		adapter.clearAll();
	}

	@Override
	protected void addInAdapter(ListHelper.RowContent rc) {
		// The cast holds because every row comes from ChainedActivityProvider.
		ChainedActivityListRowHelper.PurchaseActivtyRowContent purchaseRowContent = (ChainedActivityListRowHelper.PurchaseActivtyRowContent) rc;
		purchaseListAdapter.add(purchaseRowContent);
	}

	/**
	 * Listener for the list items
	 */
	@Override
	public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent rowContent) {
		ChainedActivityListRowHelper.PurchaseActivtyRowContent purchaseContent = (ChainedActivityListRowHelper.PurchaseActivtyRowContent) rowContent;
		// The end time is set here because getSubmitActivityJSON sends it as end_time.
		activityModel.setActivityEndTime(activityModel.getDateTime());
		Analytics.logEvent("chained activity list_action", "row_tap", "selected chained activity : "+purchaseContent.getChainedActivity().activityName);
		// The selected chained activity and its purchase type are read later by the submit JSON
		// and by chainedActivitySubmitted.
		activityModel.getChainedActivity().setSelectedChainedActivity(purchaseContent.getChainedActivity());
		activityModel.getChainedActivity().setPurchaseType(purchaseContent.getPurchaseAddReceiptType());
		
		Log.i(TAG, purchaseContent.getPurchaseAddReceiptType());
		// Position 2 always submits and takes the e-mail path. With the provider's now, later,
		// e-mail order, position 2 is the first receipt activity's e-mail row. Other rows submit
		// only if no submit has yet succeeded.
		if(position == 2)
			 {
				isEmailReceiptClicked = true;
				submitChainedActivity();
			 }
		else if(!activityModel.getChainedActivity().isChainedActivtySubmitted)
				{
				 submitChainedActivity();
				}
		
		
		
	}
	
	void submitChainedActivity()
	{
		// The network call runs off the UI thread, so every listener callback runs on this thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				 usecase.submitChainedActivity();	
			}});
		 thread.start();
		 
	}

	@Override
	public void onStartSubmit() {
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
			pd = busyIndicator.show("", getString(R.string.processing_msg));
			
		}});
		
	}

	@Override
	public void onFinishSuccessfulSubmit(final Result result) {
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
			busyIndicator.hide(pd);
			}});
			
		// On the e-mail path, navigation waits for the trigger-email outcome. Otherwise the result
		// is applied at once.
		if(isEmailReceiptClicked)
		{
		 chainedActivitySubmissionResult = result;
		
		final SubmitActivityResponse response = (SubmitActivityResponse) result.getExtras("ExtraParamsResult");
		final String id = Integer.toString(response.data.id);
		 // The e-mail call runs on its own thread with a Looper, because
		 // onFinishSuccessfulTriggerEmail builds and shows a dialog on that same thread.
		 // looper.loop() blocks until one of the e-mail callbacks quits it.
		 Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					final Looper looper;

						Looper.prepare();
						looper = Looper.myLooper();
					    triggerEmailUsecase.triggerEmailAPI(id);
						try{
							looper.loop();
						   }
						catch(Exception e){
											e.printStackTrace();
										  }
				}});
			 thread.start();
		 
		}
		else
			chainedActivitySubmitted(result);
		
	}
	


	@Override
	public void onFinishInvalidSubmit(final Result result) {
		// A failed submit only shows the message. Navigation does not happen and the flag stays
		// unset, so the user can tap a row again.
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
			AlertDialogUtils.showOKDialog(ChainedActivity.this, getString(R.string.connection_error_caption), result.getMessage());
			busyIndicator.hide(pd);
		}});
	}
	
	
	
	@Override
	public void onStartTriggerEmail() {
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
			pd = busyIndicator.show("", getString(R.string.processing_msg));
		}});
		
	}
	
	@Override
	public void onFinishSuccessfulTriggerEmail(Result result) {
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
			busyIndicator.hide(pd);
			}});
		// The flag is cleared so that a later submit without e-mail does not repeat the trigger.
		isEmailReceiptClicked = false;
		final Result r = result;
		
		// The dialog is built on the Looper thread that called this method, not on the UI thread.
		final AlertDialog.Builder alertDialogEmailReceipt = new AlertDialog.Builder(this);
		alertDialogEmailReceipt.setTitle(R.string.input_info);
		alertDialogEmailReceipt.setMessage(r.getMessage());
		alertDialogEmailReceipt.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
												// Applies the held submit result, then quits this
												// thread's Looper so that loop() returns and the
												// thread can end.
												chainedActivitySubmitted(chainedActivitySubmissionResult);
												// Quitting drops the dialog's queued dismiss, so it is dismissed first.
												dialog.dismiss();
												Looper.myLooper().quit();
											}
		});
		alertDialogEmailReceipt.show();
		
	}
	@Override
	public void onFinishInvalidTriggerEmail(final Result result) {
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
			AlertDialogUtils.showOKDialog(ChainedActivity.this, getString(R.string.connection_error_caption),result.getMessage());
			busyIndicator.hide(pd);
		}});
		// After an e-mail failure the held submit result is never applied, so the submitted flag
		// stays false and the activity stays on this screen.
		isEmailReceiptClicked = false;
		Looper.myLooper().quit();
	}
	
	private void chainedActivitySubmitted(Result result) {
		// This is the response that deserialiseJson stored under "ExtraParamsResult".
		SubmitActivityResponse response = (SubmitActivityResponse) result.getExtras("ExtraParamsResult");
		// This flag makes later taps on rows other than position 2 skip resubmission.
		activityModel.getChainedActivity().isChainedActivtySubmitted = true;
		activityModel.getChainedActivity().setChainedActivitySubmittedID(response.data.id);
		// The media upload id is the chained submission id as text; for example, id 57 gives "57".
		activityModel.setMediaUploadSubmittedID(activityModel.getChainedActivity().getChainedSubmittedActivityID()+"");
		
		if(response.data.elabQuesList.size() > 0)
			activityModel.getChainedActivity().hasChainedElabQuestions = true;
		else
			activityModel.getChainedActivity().hasChainedElabQuestions = false;
		activityModel.setElabQuestionsList(response.data.elabQuesList);
		
		// Elaboration questions take precedence over the purchase type. Otherwise, e-mail, later
		// and no-receipt types go to the dashboard, and add-receipt-now goes to receipt capture.
		if(activityModel.getChainedActivity().hasChainedElabQuestions){
			Log.i(TAG, "Navigating to Elab");
			activityModel.getChainedActivity().isChainedActivity = true;
			activityModel.displayCancelButton = false;
			Intent intent = new Intent(this, ActivityElabQuestionsActivity.class);
			intent.putExtra("ActivityModel", activityModel);
			finish();
			startActivity(intent);
		}
		else if(activityModel.getChainedActivity().getPurchaseType().equalsIgnoreCase(PreferenceHelper.PURCHASE_FORWARD_EMAIL_RECEIPT_TYPE) ||
				activityModel.getChainedActivity().getPurchaseType().equalsIgnoreCase(PreferenceHelper.PURCHASE_ADD_RECEIPT_LATER_TYPE) ||
				activityModel.getChainedActivity().getPurchaseType().equalsIgnoreCase(PreferenceHelper.NO_RECEIPT_TYPE))
		{
			Log.i(TAG, "Navigating to Dashboard");
			runOnUiThread (new Runnable () {
				@Override
				public void run() {
					Toast.makeText(ChainedActivity.this,  getResources().getString(R.string.activity_submit_msg), Toast.LENGTH_SHORT).show();
				}});
		Intent intent = new Intent(this, SideMenuParentActivity.class);
		// The dashboard branch calls no finish(), unlike the other two branches, and relies on
		// CLEAR_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		}
		else if(activityModel.getChainedActivity().getPurchaseType().equalsIgnoreCase(PreferenceHelper.PURCHASE_ADD_RECEIPT_NOW_TYPE))
		{
			Log.i(TAG, "Navigating to Receipt capture");
			ReceiptModel receiptModel = new ReceiptModel();
			receiptModel.setActivityLogModel(activityModel.getActivityLogObject());
			receiptModel.setMediaUploadSubmittedID(activityModel.getMediaUploadSubmittedID());
		Intent intent = new Intent(this, ReceiptCaptureActivity.class);
		intent.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
		finish();
		startActivity(intent);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.logPageView(this);
	}

	/**
	 * An empty body disables the back button on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	/*
	 * Disables the home back navigation
	 * The user cannot navigate back to the previous screens from this screen
	 * @see com.fenvalio.commons.MIListActivity#onHomeBackPress()
	 */
	@Override
	public void onHomeBackPress() {/*NOP*/}
	
	

}
