/*
 * Builds a help and feedback screen in code and posts the entered message to the server.
 * onViewCreated adds a hidden status row, a help link, a type selector and a message box to the
 * inflated layout. The action-bar submit item runs onOKCheck, then startTask launches LoadTask.
 * LoadTask calls preTask on the UI thread, then processTask and contactUs on a worker thread to
 * post JSON, then postTask back on the UI thread. postTask either resets the form or shows the
 * returned message in the status row. Every view, toast and animation uses sideMenuParentActivity,
 * so onAttach must have run first.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.commons.Result;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.shopalongapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends SherlockFragment {

	/**
	 * Host activity, cast in onAttach; it is the Context for all views built here and is told to
	 * switch menu items after a successful submit.
	 */
	private SideMenuParentActivity sideMenuParentActivity;
	
	public static final String NAVIGATION_KEY = "fromNavigationMenu";
	private boolean fromNavigationMenu = false;

	/**
	 * The status row is shared by showProgress, showError and hideProgress. The spinner is shown
	 * for progress and hidden for errors, and updateText carries the message in both cases.
	 */
	private LinearLayout updateView;
	private LinearLayout linButtonBar;
	private ProgressBar progressBar;
	private TextView updateText;

	/**
	 * Its selected label is sent as the feedback type and put into the success toast; onOKFinished
	 * resets it to index 0.
	 */
	private Spinner feedbackType;
	
	private EditText editFeedback;
	private EditText userNameTxt;
	private EditText userEmailTxt;
	
	Button okButton;

	private static final String TAG = "SUBMIT_FEEDBACK";

	// Tasks
	protected LoadTask mLoadTask;	
	
	// Dialog parameters
	private static final int PROCESSING_ERROR = 0; // Error during post
	String errorMsg = "";
	

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself; the content is added later in onViewCreated.
		View parentView = inflater.inflate(R.layout.linearvertbotbar2, container,
				false);
		return parentView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);
		// Writes this screen's value into the shared static field; the instruction screen writes
		// 1.
		PreferenceHelper.sideMenuActiviyArrowPosition =SideMenuParentActivity.SIDEMENU_HELP;


		// Any exception while building the views is only printed, so a failure leaves the screen
		// partly built instead of crashing.
		try {

			// Add in the processing spin spinner by default - we will show this as a preTask
			updateView = new LinearLayout(sideMenuParentActivity);
			updateView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			updateView.setOrientation(LinearLayout.HORIZONTAL);
			progressBar = new ProgressBar(sideMenuParentActivity);
			progressBar.setIndeterminate(true);
			// LinearLayout.LayoutParams sizes are raw pixels, so the spinner is 32 by 32 pixels on
			// every screen density.
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(32, 32));
			updateText = new TextView(sideMenuParentActivity);
			updateText.setPadding(5, 1, 1, 1);
			updateText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			updateView.addView(progressBar);
			updateView.addView(updateText);
			// Starts hidden until preTask or showError makes it visible.
			updateView.setVisibility(View.GONE);

			// Button bar is not shown on this page
			linButtonBar = (LinearLayout) view
					.findViewById(R.id.buttonbar);

			linButtonBar.setVisibility(View.GONE);
			
			// Build visible screen elements in view
			LinearLayout llview = (LinearLayout) view.findViewById(R.id.linearview);
						
			llview.addView(getSpacerView());
			
			// Add in progress view
			llview.addView(updateView);
			
			llview.addView(getSpacerView());
			
			// Help link
			TextView text = new TextView(sideMenuParentActivity);
			text.setTextSize(20);
			text.setSingleLine(false);
			text.setMaxLines(8);
			text.setPadding(10, 0, 10, 10);
			// LinkMovementMethod makes the anchors in the HTML string resource respond to taps;
			// without it the links would render but do nothing.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setText(Html.fromHtml(getString(R.string.help_view_link_text)));
			text.setTextColor(getResources().getColor(R.color.black));

			llview.addView(text);

			// Name and email entries, shown only while the user has not logged in
			userNameTxt = new EditText(sideMenuParentActivity);
			userNameTxt.setHint(R.string.enter_name);
			userEmailTxt = new EditText(sideMenuParentActivity);
			userEmailTxt.setHint(R.string.enter_mail);
			if (!PreferenceHelper.LOGGED_IN_VAL) {
				llview.addView(userNameTxt);
				llview.addView(userEmailTxt);
			}
			

			// Add in a spinner with the feedback types. Initially the first item in the list is selected.
					
	        feedbackType = new Spinner(sideMenuParentActivity);
	                 
			// The order of the three labels fixes the spinner positions: index 0 is the support
			// label, which setSelection(0) and onOKFinished fall back to.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String> (sideMenuParentActivity, R.layout.timezone_spinner_text, 
																				 new String[] {getString(R.string.support_text), 
																							   getString(R.string.bug_text),
																							   getString(R.string.feedback_text)});
			
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			feedbackType.setAdapter(spinnerArrayAdapter);
			feedbackType.setSelection(0);

			llview.addView(feedbackType);		
			
			llview.addView(getSpacerView());
			
			// Enter message
			
			editFeedback = new EditText(sideMenuParentActivity);
			editFeedback.setHint(R.string.contact_us_hint);
			editFeedback.setSingleLine(false);
			// Height is in pixels, giving a multi-line box of fixed size.
			editFeedback.setHeight(160);
			editFeedback.setTextColor(getResources().getColor(R.color.black));			
			llview.addView(editFeedback);
						
			// The row is already GONE, so this call only plays the slide-out animation.
			hideProgress(true);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	public void setupViews() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		
		// Add in the submit button (there is only one, so it is always visible)
		MenuItem backMenu = menu.add(0, PreferenceHelper.submit_menu_id, 0, getString(R.string.submit_text));
		// SHOW_AS_ACTION_ALWAYS keeps the submit label in the action bar instead of an overflow
		// menu.
		backMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
	    
	
	}// end createOptionsMenu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Validation runs first so no task starts on invalid input. The keyboard is hidden before
		// the status row slides in. Task type 0 travels through LoadTask, but processTask does not
		// branch on it.
		case PreferenceHelper.submit_menu_id:

			// Submit feedback to the server
			if (onOKCheck()) {
				hideKeyboard(editFeedback);
				startTask(0); // Launch processing thread
			}
			break;				
		}
		// Always delegates to super, so id 4 is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}

	
	// Get a spacer (empty) view
	protected View getSpacerView() {
		// Full-width, 20-pixel-tall blank view used to separate the rows in onViewCreated.
		View spacerView = new View(sideMenuParentActivity);
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 20));

		return spacerView;
	}
	
	// Validate any content entries
	protected boolean onOKCheck() {
		
		// Check for name and / or email if user has not logged in.
		if (!PreferenceHelper.LOGGED_IN_VAL) {
			// Checks run in order and stop at the first failure, so only one error message shows
			// at a time. Name and email are required only while PreferenceHelper.LOGGED_IN_VAL is
			// false.
			if (userNameTxt.getText().toString().equals("")) {
				showError(true, getString(R.string.enter_name));
				return false;
			}
			if (userEmailTxt.getText().toString().equals("")) {
				showError(true, getString(R.string.enter_mail));
				return false;
			}
			
	        Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
	        Matcher m = p.matcher(userEmailTxt.getText().toString());
	        boolean matchFound = m.matches();                            
	                         
	        if (!matchFound){
	        	showError(true, getString(R.string.enter_valid_mail));
				return false;
	        }
		}
		
		
		// Every user must enter a message. Only the exact empty string is rejected, so text of
		// spaces alone passes.
		if (editFeedback.getText().toString().equals("")) {
			showError(true, getString(R.string.enter_message));
			return false;
		}

		return true;
	} // end onOKCheck
	

	// show progress text
	protected void showProgress(boolean slideUp, String updateMsg) {
		// slideUp picks the slide_in or slide_out_top animation; in both cases the row becomes
		// visible and its text is replaced.
		progressBar.setVisibility(View.VISIBLE);
		updateView.startAnimation(AnimationUtils.loadAnimation(sideMenuParentActivity,
				(slideUp) ? R.anim.slide_in : R.anim.slide_out_top));
		updateView.setVisibility(View.VISIBLE);
		updateText.setText(updateMsg);
	}// end showProgress	

	// Hide progress text
	protected void hideProgress(boolean slideDown) {
		updateView.startAnimation(AnimationUtils.loadAnimation(sideMenuParentActivity,
				(slideDown) ? R.anim.slide_out : R.anim.slide_in_top));
		updateView.setVisibility(View.GONE);
	}// end hideProgress	
	

	// show error text
	protected void showError(boolean slideUp, String errorMsg) {
		// Same as showProgress, but the spinner becomes INVISIBLE rather than GONE, so it keeps
		// its space while the row shows only the message.
		progressBar.setVisibility(View.INVISIBLE);
		updateView.startAnimation(AnimationUtils.loadAnimation(sideMenuParentActivity,
				(slideUp) ? R.anim.slide_in : R.anim.slide_out_top));
		updateView.setVisibility(View.VISIBLE);
		updateText.setText(errorMsg);
	}// end showError	
	
	// Launch processing thread
	protected void startTask(int taskType) {
		
		// A PENDING or RUNNING task blocks a new one and shows a toast. A null or FINISHED task is
		// replaced with a fresh LoadTask, because an AsyncTask instance can run only once.
		if (mLoadTask != null
				&& mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			Toast.makeText(sideMenuParentActivity, getString(R.string.processing),Toast.LENGTH_SHORT).show();
		} else {
			mLoadTask = (LoadTask) new LoadTask().execute(new Integer(taskType));
		}
	}// end startTask	
	protected void postTask(int taskType,Result results) {
		
		// Called from onPostExecute on the UI thread. A failed Result leaves the form contents in
		// place so the user can resubmit after reading the message.
		if (results.isTrue()) {//submit was successful
			onOKFinished(results);
			
		} else {
			
			String emsg = results.getMessage();
			
			showError(true,emsg);
		}
	}// end postTask
	
	protected void preTask() {

		showProgress(true, getString(R.string.submit_message));
	}// end preTask

	/**
	 * Runs on LoadTask's worker thread but reads the text fields and spinner directly. Logged-in
	 * users pass empty name and email.
	 */
	protected Result processTask(int taskType) {

		Result results;
		
		// Submit the feedback to the server. Name and email are only passed
		// when the user has not logged in yet.

		
		if (!PreferenceHelper.LOGGED_IN_VAL) {
			results = contactUs(userNameTxt.getText().toString(),
					userEmailTxt.getText().toString(),
					feedbackType.getSelectedItem().toString(),
					editFeedback.getText().toString());
		} else {
			results = contactUs("", "", feedbackType.getSelectedItem().toString(),
					editFeedback.getText().toString());

		}

		Log.d(TAG,"Submit feedback Status is - " + results.isTrue());
		
		return results;
	}// end processTask
	

	// Submit the feedback to the server
	private Result contactUs(String name, String email, String type,
			String message) {
		
		// Gathers app version, OS and device strings, then posts a JSON body. A JSON error becomes
		// a Result carrying a fixed localized message; other outcomes come from
		// HttpManager.executePost.
		String str = "";
		String versionName = "";

		// Get the current version of the app as a string
		try {

			PackageInfo packageInfo = sideMenuParentActivity.getPackageManager()
					.getPackageInfo(sideMenuParentActivity.getPackageName(), 0);
			// If the package lookup fails, versionName stays empty and the post still goes ahead.
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		/* Get the current OS details */
		str = "";
		// The OS text has the form kernel version(incremental build) API Level: n, where
		// Build.VERSION.SDK is the API level as a string.
		str += System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		str += " API Level: " + android.os.Build.VERSION.SDK;

		String app_OS = str;
		
		/* Get the current device details */
		str = "";
		str += android.os.Build.DEVICE;
		str += " Model(and Product): " + android.os.Build.MODEL + " ("
				+ android.os.Build.PRODUCT + ")";

		String app_device = str;	
		
		// URL for posting the feedback
		String url = HttpManager.buildURL("user/submit-feedback");
		Log.i(TAG, url);
		HttpPost httppost = new HttpPost(url);
		Result result;
		
		// Build the request as a JSON object
		try {
			// The endpoint receives the keys app_version, app_os, type, msg, email and app_device.
			// The email value is the email parameter, or PreferenceHelper.USER_EMAIL_VAL when it is empty.
			JSONObject holder = new JSONObject();
			holder.put("app_version", versionName);
			holder.put("app_os", app_OS);
			holder.put("type", type);
			holder.put("msg", message);
			holder.put("email", email.equals("") ? PreferenceHelper.USER_EMAIL_VAL : email);
			holder.put("app_device", app_device);

			Log.i(TAG, holder.toString());

			// Post it up..
			result = HttpManager.executePost(httppost, holder.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			result = new Result();
			
			// Exception messages are not meaningful to the end user, so a default
			// message is presented instead.
			Log.e(TAG, e.getMessage());
			String msg = getString(R.string.error_submit_feedback);		
			result.setMessage(msg);			
		}
	
		return (result);
	}// end contactUs
	
	
	// Successful submit
	protected void onOKFinished(Result result) {
		
		sideMenuParentActivity.setResult(Activity.RESULT_OK,null);
		
		// The toast must read the spinner before it is reset to index 0 below; otherwise it would
		// always name the first type in place of [TYPE].
		Toast.makeText(sideMenuParentActivity, getString(R.string.type_message).replace("[TYPE]",feedbackType.getSelectedItem().toString()), Toast.LENGTH_LONG).show();
		
		// Reset data, hide any UI status as needed
		feedbackType.setSelection(0);
		editFeedback.setText("");		
		hideProgress(true);
		
		// Switches the host's side menu to item 0 once the form has been cleared.
		sideMenuParentActivity.selectItem(SideMenuParentActivity.SIDEMENU_HOME);

	} // end onOKFinished
	
	
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {
		case PROCESSING_ERROR:

			// Builds an alert for PROCESSING_ERROR whose OK button only dismisses it; the body is
			// the fixed error text, a newline and errorMsg.
			final AlertDialog.Builder builder = new AlertDialog.Builder(sideMenuParentActivity);
			builder.setTitle(getString(R.string.processing_error));
			builder.setMessage(getString(R.string.error_feedback) + "\n"+ errorMsg);
			builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {}
					});

			dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	
	// Early setup tasks
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a SideMenuParentActivity; every later use
		// of the field depends on this cast.
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}	
	
	
	private void hideKeyboard(View v) {
	    // Closes the soft keyboard attached to the window of the given view.
	    InputMethodManager imm = (InputMethodManager) sideMenuParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}	
	

	// Asynchronous task to do all processing on its own thread
	protected class LoadTask extends AsyncTask<Integer, Void, Result> {

		/**
		 * Guards the write of taskType in doInBackground; onPostExecute reads it on the UI thread
		 * after the background work returns.
		 */
		private final Object mLock = new Object();
		private Integer taskType;
		
		@Override
		public void onPreExecute() {
			preTask();
		}

		@Override
		public Result doInBackground(Integer... params) {

			synchronized (mLock) {
				// params[0] is the Integer passed to execute in startTask.
				taskType = params[0];
			}
			return (processTask(taskType));
		}

		@Override
		public void onPostExecute(Result result) {
			
			postTask(taskType, result);
		}
	}
	
	

	
	
}
