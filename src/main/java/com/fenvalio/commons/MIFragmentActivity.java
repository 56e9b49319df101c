package com.fenvalio.commons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.datamodel.ActivityModel;
import com.shopalongapp.R;

/**
 * Base of the screens that host fragments: sets the content view, reads the "ActivityModel" extra,
 * sets up the action bar as MIListActivity does and hands activity results to the fragments.
 */
public abstract class MIFragmentActivity extends SherlockFragmentActivity {

	private static final String TAG = "MIFragmentActivity";
	protected ActionBar actionBar;
	protected ActivityModel activityModel;
	protected boolean isHomeCalledFinish = false;

	/**
	 * This overload is not the framework's onCreate, so subclasses must call it themselves.
	 */
	public void onCreate(Bundle savedInstanceState, int viewID) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(viewID);
		// This extra may be missing, in which case activityModel is null.
		activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_logo));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities that a fragment started with the activity's startActivityForResult
		// reach the hosted fragments too.
		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isHomeCalledFinish) {
			// The home button finishes through onHomeBackPress only when a subclass sets
			// isHomeCalledFinish.
			onHomeBackPress();
		}
		return super.onOptionsItemSelected(item);
	}

	public abstract void onHomeBackPress();
}
