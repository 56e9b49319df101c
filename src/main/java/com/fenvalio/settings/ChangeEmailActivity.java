/*
 * Lets the user replace the account email. It shows the stored email, validates the old and new
 * addresses through SettingsUsecase, and posts the change on a worker thread. The use case reports
 * back through SettingsListener callbacks, which switch to the UI thread to show or hide the busy
 * dialog. On success the returned settings are loaded into PreferenceHelper and saved before the
 * screen closes.
 */
package com.fenvalio.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.SettingsModel;
import com.fenvalio.jsonmodels.settings.SettingsResult;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

/**
 * 
 * This is the implementation of activity_change_email Change Email UI
 * 
 */

public class ChangeEmailActivity extends MIActivity implements
		View.OnClickListener, SettingsListener {
	private TextView txtCurrentMail;
	private EditText edtNewMail;
	private Button btnSubmit;
	private SettingsUsecase settingsUsecase;
	private SettingsModel settingsModel;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_change_email);
		isHomeCalledFinish = true;

		settingsModel = new SettingsModel();
		// The use case gets this activity as its listener, so onStartSubmitSettings and the two
		// finish callbacks are driven by postSettings.
		settingsUsecase = new SettingsUsecase(settingsModel, this);
		settingsUsecase.setListener(this);
		busyIndicator = new BusyIndicator(this);

		txtCurrentMail = (TextView) findViewById(R.id.txt_current_email);
		edtNewMail = (EditText) findViewById(R.id.edt_new_email);

		// The old email sent with the request is read back from this label, so it always equals
		// the stored value shown here.
		txtCurrentMail.setText(PreferenceHelper.USER_EMAIL_VAL);

		btnSubmit = (Button) findViewById(R.id.btn_change_email_submit);
		// The layout button is hidden, so submission goes through the action bar item with id 4
		// created in onCreateOptionsMenu.
		btnSubmit.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem submit_menu = menu.add(0, PreferenceHelper.submit_menu_id, 0,
				getString(R.string.submit_text));
		submit_menu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case PreferenceHelper.submit_menu_id:
			settingsUsecase.setOldEmail(txtCurrentMail.getText().toString());
			settingsUsecase.setNewEmail(edtNewMail.getText().toString());
			settingsUsecase.setTimezone(PreferenceHelper.USER_TIME_ZONE_VAL);
			// The fields must be copied into the use case before this call, because
			// validateEmailFields checks the values set just above.
			Result validate = settingsUsecase.validateEmailFields();
			if (!validate.isTrue()) {
				AlertDialogUtils.showOKDialog(ChangeEmailActivity.this,
						validate.getTitle(), validate.getMessage());
				// When validation fails, the dialog shows its title and message and false is
				// returned without reaching the superclass handler.
				return false;
			} else {
				// postSettings does network work, so it runs off the UI thread, and the listener
				// callbacks arrive from this worker.
				Thread mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						settingsUsecase.postSettings();
					}
				});
				mThread.start();
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Same validate-then-post flow as menu item 4, for the layout button.
		switch (v.getId()) {
		case R.id.btn_change_email_submit:
			settingsUsecase.setOldEmail(txtCurrentMail.getText().toString());
			settingsUsecase.setNewEmail(edtNewMail.getText().toString());
			settingsUsecase.setTimezone(PreferenceHelper.USER_TIME_ZONE_VAL);
			Result validate = settingsUsecase.validateEmailFields();
			if (!validate.isTrue()) {
				AlertDialogUtils.showOKDialog(ChangeEmailActivity.this,
						validate.getTitle(), validate.getMessage());
			} else {
				Thread mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						settingsUsecase.postSettings();
					}
				});
				mThread.start();
			}
			break;
		}
	}

	@Override
	public void onStartSubmitSettings() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// pd is assigned here and later passed to hide, so the finish callbacks rely on
				// this having run first.
				pd = busyIndicator.show("", getString(R.string.processing_msg));
			}
		});

	}

	@Override
	public void onFinishSuccessfulSubmit(final Result result) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				// The parsed response is read from the "ExtraParamsResult" extra. Its settingsData
				// replaces the in-memory preferences, which saveAll then persists.
				SettingsResult saveSettingsResult = (SettingsResult) result
						.getExtras("ExtraParamsResult");
				PreferenceHelper.Load(saveSettingsResult.settingsData);
				PreferenceHelper.saveAll(ChangeEmailActivity.this);
				Toast.makeText(ChangeEmailActivity.this,
						getString(R.string.email_updated), Toast.LENGTH_LONG)
						.show();
				finish();
			}
		});

	}

	@Override
	public void onFinishInvalidSubmit(final Result result) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the screen stays open, so the user can correct the input and submit
				// again.
				AlertDialogUtils
						.showOKDialog(ChangeEmailActivity.this,
								getString(R.string.connection_error_caption),
								result.getMessage());
				busyIndicator.hide(pd);
			}
		});

	}

	@Override
	public void onHomeBackPress() {
		finish();
	}
}
