package com.fenvalio.commons;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.datamodel.ActivityModel;
import com.shopalongapp.R;

/**
 * Base of the screens that host fragments: sets the content view, reads the "ActivityModel" extra,
 * and sets up the action bar as MIListActivity does.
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
