package com.fenvalio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.shopalongapp.R;

/**
 * Holds a single shared progress dialog for the whole app.
 */
public class DialogUtils {

	private static ProgressDialog progressDialog = null;

	private static Context progressContext = null;

	/**
	 * Shows the progress dialog with cancellable and cancel on touch outside
	 * disabled
	 */
	public static void showProgressDialog(Context context) {
		// A second show call from the same context while the dialog is up does nothing.
		if (progressDialog != null && progressContext != context) {
			dismissProgressDialog();
		}
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context,
					context.getString(R.string.loading_text),
					context.getString(R.string.please_wait));
			progressContext = context;
		}
	}
	
	/**
	 * Dismisses the progress dialog
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.cancel();
			} catch (IllegalArgumentException e) {
				// The window was already removed along with its activity.
			}
			// Clearing the field lets the next showProgressDialog create a new dialog.
			progressDialog = null;
			progressContext = null;
		}
	}

	public static ProgressBar getLoadingProgressBar(Activity activity) {

		// The horizontal style with indeterminate set gives a moving bar with no fixed progress.
		ProgressBar progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(true);
		return progressBar;
	}
	
	public static ProgressBar getLoadingProgressBar(SherlockFragmentActivity activity) {

		ProgressBar progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(true);
		return progressBar;
	}

}
