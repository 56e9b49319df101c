/*
 * Runs one background job at a time for a dialog-style activity and shows its progress or error in
 * a slide-in status strip. The subclass calls onCreate(bundle, viewID), which builds a hidden
 * strip with a spinner and a text view. The subclass then calls startTask with an integer job
 * type. LoadTask passes that type to preTask on the UI thread, then to processTask off it, then to
 * postTask along with the Result. The show and hide methods only toggle the strip built in
 * onCreate, so they need onCreate to have run first.
 */
package com.fenvalio.commons;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.shopalongapp.R;

public abstract class MIDialog extends MIActivity{
	
	/**
	 * Carries the job type from doInBackground to onPostExecute, so postTask gets the same number
	 * that processTask saw.
	 */
	protected class LoadTask extends AsyncTask<Integer, Void, Result> {
		private Integer taskType;
		private final Object mLock = new Object();
		@Override
		public void onPreExecute() {
			preTask();
		}

		@Override
		public Result doInBackground(Integer... params) {
			// taskType is written on the worker thread under mLock; onPostExecute reads it on the
			// UI thread only after doInBackground has returned.
			synchronized (mLock) {
				taskType = params[0];
			}
			return processTask(taskType);
		}

		@Override
		public void onPostExecute(Result r) {
			postTask(taskType, r);
		}
	}
	/*Progress And Error View*/
	protected LinearLayout updateView;
	ProgressBar progressBar;
	TextView updateText;
	
	@Override
	public void onCreate(Bundle savedInstanceState, int viewID) {
		super.onCreate(savedInstanceState, viewID);
		updateView = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		updateView.setLayoutParams(params);
		updateView.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		// These sizes are in pixels, not density-independent units, so the spinner is a fixed 32
		// by 32 pixel square.
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(32,32));

		updateText = new TextView(this);
		updateText.setPadding(5, 1, 1, 1);
		updateText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		updateView.addView(progressBar);
		updateView.addView(updateText);
		updateView.setVisibility(View.GONE);
	}

	protected abstract void preTask();

	protected abstract Result processTask(int task);

	protected abstract void postTask(int task, Result r);

	protected abstract void onOKFinished(Result r);

	protected void onCancelCalled(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	/**
	 * The spinner is made visible because showError may have hidden it. isSlideIn picks slide_in;
	 * otherwise slide_out_top plays as the strip appears.
	 */
	protected void showProgress(boolean isSlideIn, String pStr) {
		progressBar.setVisibility(View.VISIBLE);
		updateView.startAnimation(AnimationUtils.loadAnimation(this,
				isSlideIn ? R.anim.slide_in : R.anim.slide_out_top));
		updateView.setVisibility(View.VISIBLE);
		updateText.setText(pStr);
	}

	protected void hideProgress(boolean isSlideOut) {
		updateView.startAnimation(AnimationUtils.loadAnimation(this,
				isSlideOut ? R.anim.slide_out : R.anim.slide_in_top));
		updateView.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the spinner's 32-pixel space, so the error text sits where the
	 * progress text did.
	 */
	protected void showError(boolean isSlideIn, String pStr) {
		progressBar.setVisibility(View.INVISIBLE);
		updateView.startAnimation(AnimationUtils.loadAnimation(this,
				isSlideIn ? R.anim.slide_in : R.anim.slide_out_top));
		updateView.setVisibility(View.VISIBLE);
		updateText.setText(pStr);
	}

	protected LoadTask mLoadTask;
	
	/**
	 * A task that is PENDING or RUNNING blocks a new one, and a toast is shown instead; the
	 * request is dropped, not queued. Only a null task or a FINISHED one lets a new task start.
	 */
	protected void startTask(int taskType) {
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			Toast.makeText(this, getString(R.string.processing), Toast.LENGTH_SHORT).show();
			return;
		}
		mLoadTask = (LoadTask) new LoadTask().execute(new Integer(taskType));
	}

	/**
	 * Sends clicks to onCancelCalled, so a subclass that overrides that method changes what this
	 * listener does.
	 */
	public class CancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onCancelCalled(v);
        }
    }
	
}
