/*
 * Hosts the collateral screen and lets the user cancel the activity that was just submitted. The
 * Cancel menu item and the home icon both call CancelActivity, which runs
 * CollateralUsecase.cancelSubmittedActivity on a new thread. The use case reports back through the
 * CollateralListener callbacks, and each callback moves its dialog work onto the UI thread. The pd
 * field links the callbacks: the start callback stores the dialog, and the finish callbacks hide
 * it. On success the screen finishes; on failure an OK dialog shows the message.
 */
package com.fenvalio.collateral;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

/**
 * Activity which display to Collateral materials.
 * 
 * 
 */
public class CollateralActivity extends MIFragmentActivity implements CollateralListener {
	protected ActionBar actionBar;
	private CollateralUsecase collateralUsecase;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_collateral);
		isHomeCalledFinish = true;

		collateralUsecase = new CollateralUsecase(activityModel);
		busyIndicator = new BusyIndicator(this);

		// The listener must be set here, before any cancel can run, because the use case calls
		// getListener() at the start of every cancel.
		collateralUsecase.setListener(this);
	}

	/**
	 * on keypad back button click
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without reaching super.onKeyDown, so the superclass's back handling
		// never runs; the user leaves through the Cancel item or the home icon.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStartCancelActivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd = busyIndicator.show("", getString(R.string.processing_msg));
			}
		});

	}

	@Override
	public void onFinishSuccessfullCancel(Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
			}
		});

		Log.i("COLLATERAL_ACTIVITY", "ACTIVITY_DELETE_COMPLETED");
		this.finish();
	}

	@Override
	public void onFinishInvalidCancel(Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				AlertDialogUtils.showOKDialog(CollateralActivity.this, getString(R.string.connection_error_caption),
						result.getMessage());
			}
		});
	}

	/**
	 * on HOME button press
	 */
	@Override
	public void onHomeBackPress() {
		Log.i("Collateral Activity", "on Home icon press");
		CancelActivity();
	}

	/**
	 * Cancel Current activity selected.
	 **/
	private void CancelActivity() {
		// The delete call blocks on the network, so it runs off the UI thread; the listener
		// callbacks therefore arrive on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				collateralUsecase.cancelSubmittedActivity();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logPageView(this);
	}

	/**
	 * on Creating MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem cancelMenuItem = menu.add(Menu.NONE, Menu.FIRST, 1, getString(R.string.cancel_text));
		cancelMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		cancelMenuItem.setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu.FIRST is the id given to the Cancel item in onCreateOptionsMenu.
		case Menu.FIRST:
			CancelActivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
