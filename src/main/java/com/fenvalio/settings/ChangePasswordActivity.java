/*
 * Lets the user change the account password. The entered current and new passwords, plus the
 * stored email and time zone, are handed to SettingsUsecase, validated, and posted on a worker
 * thread. Progress and outcome arrive through SettingsListener callbacks, each switched to the UI
 * thread to show or hide the busy dialog. On success the new password is copied from the use case
 * into PreferenceHelper before the screen closes.
 */
package com.fenvalio.settings;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.SettingsModel;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

/**
 * 
 * This is the implementation of activity_change_password UI
 * 
 */

public class ChangePasswordActivity extends MIActivity implements
		View.OnClickListener, SettingsListener {
	private EditText edtCurrentPass;
	private EditText edtNewPass;
	Button btnSubmit;
	/**
	 * Custom font loaded once from the app assets in onCreate and applied to both fields and the
	 * button.
	 */
	private Typeface MuseoSans500;
	private SettingsUsecase settingsUsecase;
	private SettingsModel settingsModel;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_change_password);
		isHomeCalledFinish = true;

		settingsModel = new SettingsModel();
		MuseoSans500 = Typeface.createFromAsset(getAssets(),
				"fonts/MuseoSans_500-webfont.ttf");
		settingsUsecase = new SettingsUsecase(settingsModel, this);
		settingsUsecase.setListener(this);
		busyIndicator = new BusyIndicator(this);

		edtCurrentPass = (EditText) findViewById(R.id.edt_current_password);
		edtCurrentPass.setTypeface(MuseoSans500);
		edtNewPass = (EditText) findViewById(R.id.edt_new_password);
		edtNewPass.setTypeface(MuseoSans500);

		btnSubmit = (Button) findViewById(R.id.btn_change_password_submit);
		btnSubmit.setTypeface(MuseoSans500);
		// The button stays hidden, so the action bar item with id 4 is the way to submit.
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
			settingsUsecase.setOldPassword(edtCurrentPass.getText().toString());
			settingsUsecase.setNewPassword(edtNewPass.getText().toString());
			// The stored email is passed as the new email, so the request carries the account's
			// current address unchanged alongside the password.
			settingsUsecase.setNewEmail(PreferenceHelper.USER_EMAIL_VAL);
			settingsUsecase.setTimezone(PreferenceHelper.USER_TIME_ZONE_VAL);
			// validatePasswordFields checks the values set above. When it fails, the user sees its
			// title and message and no request is started.
			Result validate = settingsUsecase.validatePasswordFields();

			if (!validate.isTrue()) {
				AlertDialogUtils.showOKDialog(ChangePasswordActivity.this,
						validate.getTitle(), validate.getMessage());
				return false;
			} else {
				// The network post runs on this worker thread, which is why every listener
				// callback below wraps its UI work in runOnUiThread.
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
		switch (v.getId()) {
		// Same validate-then-post flow as menu item 4, for the layout button.
		case R.id.btn_change_password_submit:
			settingsUsecase.setOldPassword(edtCurrentPass.getText().toString());
			settingsUsecase.setNewPassword(edtNewPass.getText().toString());
			settingsUsecase.setNewEmail(PreferenceHelper.USER_EMAIL_VAL);
			settingsUsecase.setTimezone(PreferenceHelper.USER_TIME_ZONE_VAL);
			Result validate = settingsUsecase.validatePasswordFields();

			if (!validate.isTrue()) {
				AlertDialogUtils.showOKDialog(ChangePasswordActivity.this,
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
				pd = busyIndicator.show("", getString(R.string.processing_msg));
			}
		});
	}

	@Override
	public void onFinishSuccessfulSubmit(Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				// Only the in-memory PASSWORD_VAL is assigned here; unlike the email screen,
				// saveAll is not called.
				PreferenceHelper.PASSWORD_VAL = settingsUsecase
						.getUpdatedPassword();
				Toast.makeText(ChangePasswordActivity.this,
						getString(R.string.password_updated),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	@Override
	public void onFinishInvalidSubmit(final Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the server message is shown and the screen stays open for another
				// attempt.
				AlertDialogUtils.showOKDialog(ChangePasswordActivity.this,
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
