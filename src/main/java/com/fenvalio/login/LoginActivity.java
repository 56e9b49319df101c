/*
 * Runs the sign-in screen. At creation it makes sure a push token exists, fetching one from GCM
 * off the main thread if none is stored. It then styles the action bar and inputs, and either
 * opens the dashboard at once when the stored login flag is set or waits for input. The login
 * button copies the fields and the chosen locale into PreferenceHelper's static values, has
 * LoginUseCase validate them, and runs the request on a new thread. LoginUseCase reports back
 * through the LoginListener methods; on success the login time is saved, the token is sent to the
 * server and the dashboard starts with the tutorial overlay id.
 */
package com.fenvalio.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.Result;
import com.fenvalio.commons.WebViewDialog;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.login.LoginResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.push.ServerUtil;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click, item-selection and login listener, so LoginUseCase reports back
 * to this instance.
 */
public class LoginActivity extends SherlockActivity implements View.OnClickListener,LoginListener , AdapterView.OnItemSelectedListener {
	private static final String TAG = "LoginActivity";
	
	private Typeface MuseoSans500;

	private ActionBar actionBar;
	private BusyIndicator busyIndicator;
	private LoginUseCase loginUseCase;
	/**
	 * Set by busyIndicator.show in onStartLogin and later passed to busyIndicator.hide; it stays
	 * null until a login starts.
	 */
	private ProgressDialog pd;

	private EditText usernameText;
	private EditText passwordText;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Analytics.logEvent("on page setGeofenceID","page setGeofenceID","Login activiy");
		Log.d(TAG, "UA_DEVICEID" + PreferenceHelper.UA_DEVICEID);
		setUpViews();
	}

	GoogleCloudMessaging gcm;//google cloud service
	/**
	 * Holds the stored push token, or the one GCM returns later; onFinishSuccessfulLogin sends
	 * this field, so it can still be empty if registration has not finished.
	 */
	private String deviceToken;
	
	/**
	 * 
	 * If no device token is stored, starts GCM registration in the background.
	 * @return the stored device token value, possibly empty.
	 */
	public String registerToGCM() {
		gcm = GoogleCloudMessaging.getInstance(this);
		deviceToken = PreferenceHelper.DEVICE_TOKEN_VALUE;
		// Registration starts only when no token is stored, and the method returns the token as it
		// was at call time, because the background task fills deviceToken later.
		if (TextUtils.isEmpty(deviceToken)) {
			registerDeviceInBackground();// Register device in background
											// thread
		}
		return deviceToken;
	}

	/**
	 * 
	 * Registers the device with GCM on a background thread and saves the received token.
	 */
	private void registerDeviceInBackground() {

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// msg is used only for logging, including in onPostExecute.
				String msg = "";
				try {
					String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";//{Your Google Project Id}
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
					}

					deviceToken = gcm.register(GOOGLE_PROJECT_ID);
					
					// Setting the static value before saveToken lets later screen creations find a
					// token and skip registration.
					PreferenceHelper.DEVICE_TOKEN_VALUE = deviceToken;
					PreferenceHelper.saveToken(LoginActivity.this);
					
					msg = "Device registered, registration ID=" + deviceToken;
					Log.v("DEVICE TOKEN: ", deviceToken);

				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();
					Log.d("RegisterActivity", "Error: " + msg);
				}
				Log.d("RegisterActivity", "AsyncTask completed: " + msg);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d("GCM ID", "Registered with GCM Server : " + msg);
			}
		}.execute(null, null, null);

	}
	
	private void setUpViews() {
		deviceToken = PreferenceHelper.DEVICE_TOKEN_VALUE;
		// registerToGCM repeats this empty check, so a single setUpViews call starts at most one
		// registration.
		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = registerToGCM();//Register device id with push service.
		}

		MuseoSans500 = Typeface.createFromAsset(getAssets(), "fonts/MuseoSans_500-webfont.ttf");
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_logo));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		loginUseCase = new LoginUseCase(this);
		busyIndicator = new BusyIndicator(this);
		// The listener must be set before Login runs, since LoginUseCase reports every outcome
		// through getListener.
		loginUseCase.setListener(this);

		final Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setTypeface(MuseoSans500);
		final Button btnForgotPwd = (Button) findViewById(R.id.btn_forgotpassword);
		btnForgotPwd.setTypeface(MuseoSans500);
		final Button btnSignUp = (Button) findViewById(R.id.btn_notRegistered);
		btnSignUp.setTypeface(MuseoSans500);

		usernameText = (EditText) findViewById(R.id.username_field);
		usernameText.setTypeface(MuseoSans500);
		passwordText = (EditText) findViewById(R.id.password_field);
		passwordText.setTypeface(MuseoSans500);

		btnLogin.setOnClickListener(this);
		btnForgotPwd.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		// With the stored logged-in flag set, the saved name is shown and locked, and the
		// dashboard opens with an empty overlay id.
		if (loginUseCase.verifyLogin()) {
			usernameText.setText(PreferenceHelper.USERNAME_VAL);
			usernameText.setEnabled(false);
			navigateToDashboard("");
		} else {
			usernameText.setEnabled(true);
		}

		passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean handled = false;
				// The keyboard's Go action reuses the login button's click path, so the network
				// check and validation are the same.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					btnLogin.performClick();
					handled = true;
				}
				return handled;
			}
		});

		//Language dropdown button in Login menu screen
		spinnerLanguage = (Spinner)findViewById(R.id.spinner_language);
		// Selection is set from the saved locale before the listener is attached; languageCode
		// itself is filled only by onItemSelected.
		setSpinnerLanguage();
		spinnerLanguage.setOnItemSelectedListener(this);
	}
	
	String languageCode;
	Spinner spinnerLanguage;
	// First "en_US", Second "fr_CA", Third "es_US"
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
		// Maps spinner position to locale: 0 to en_US, 1 to fr_CA, 2 to es_US; any other position
		// leaves languageCode unchanged.
		if(pos==0){
			languageCode = "en_US";
		}
		else if(pos==1){
			languageCode = "fr_CA";
		}
		else if(pos==2){
			languageCode = "es_US";
		}
		Log.e("Spinner",languageCode);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}

	private void setSpinnerLanguage(){

		// The comparison ignores case, so a saved "EN_us" selects position 0; an unrecognised
		// value also falls back to position 0 and en_US.
		if(PreferenceHelper.getLocaleValue(LoginActivity.this).equalsIgnoreCase("en_US")){
			spinnerLanguage.setSelection(0);
			PreferenceHelper.LOCALE = "en_US";
		}
		else if(PreferenceHelper.getLocaleValue(LoginActivity.this).equalsIgnoreCase("fr_CA")) {
			spinnerLanguage.setSelection(1);
			PreferenceHelper.LOCALE = "fr_CA";
		}
		else if(PreferenceHelper.getLocaleValue(LoginActivity.this).equalsIgnoreCase("es_US")){
			spinnerLanguage.setSelection(2);
			PreferenceHelper.LOCALE = "es_US";
		}else{
			spinnerLanguage.setSelection(0);
			PreferenceHelper.LOCALE = "en_US";
		}
		Log.e("Spinner",PreferenceHelper.LOCALE);
	}


	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Analytics.logEvent("ui_action","button_press","Login button");
			btnLoginClick();
			break;
		case R.id.btn_notRegistered:
			Analytics.logEvent("ui_action","button_press","sign up button");
			// Sign-up and forgot-password both open WebViewDialog and differ only in the address
			// passed.
			callWebViewDialogForForgotPwdSignUp("http://www.storefront.example");
			break;
		case R.id.btn_forgotpassword:
			Analytics.logEvent("ui_action", "button_press", "forgot password");
			callWebViewDialogForForgotPwdSignUp("https://app.storefront.example/resetting/request");
			break;
		}
	}

	/**
	 * 
	 * Opens the given page in the web view dialog.
	 * @param resetPwdPath url of the page to load.
	 */
	private void callWebViewDialogForForgotPwdSignUp(String resetPwdPath) {

		Intent i = new Intent(LoginActivity.this, WebViewDialog.class);
		// The page address travels in the "url" extra.
		i.putExtra("url", resetPwdPath);
		startActivity(i);
	}

	/**
	 * 
	 * Handles the login button: checks the network, stores the input, validates it and starts the login.
	 */
	private void btnLoginClick() {
		// Without a network the input is neither stored nor validated; only the alert is shown.
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(
					this,
					getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		} else {

			// Credentials go into the static fields before validation, so they are set even when
			// validation then fails.
			PreferenceHelper.USERNAME_VAL = usernameText.getText().toString();
			PreferenceHelper.PASSWORD_VAL = passwordText.getText().toString();

			// Method to set language code in Preferences
			PreferenceHelper.setLocaleValue(LoginActivity.this,languageCode);

			// Method to get language code from Preferences
			PreferenceHelper.LOCALE = PreferenceHelper.getLocaleValue(LoginActivity.this);
			Log.e("Login", PreferenceHelper.LOCALE);

			loginUseCase.setUsername(PreferenceHelper.USERNAME_VAL);
			loginUseCase.setPassword(PreferenceHelper.PASSWORD_VAL);
			
			final Result result = loginUseCase.validateFields();

			if (result.isTrue()) {
				//Run the thread to do login
	            Thread thread= new Thread(new Runnable(){
	                public void run() {
	                  loginUseCase.Login();
	                }
	              });
	            thread.start(); 
			} else {
				AlertDialogUtils.showOKDialog(this, result.getTitle(), result.getMessage());
			}

		}
	}

	@Override
	public void onStartLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Called from the login thread, so showing the dialog is posted to the UI thread.
				pd = busyIndicator.show("", LoginActivity.this.getString(R.string.signing_in_message));
			}
		});
	}

	@Override
	public void onFinishSuccessfulLogin( final Result result) {
		
		// Stores the current time as decimal milliseconds since the epoch, which saveAll then
		// persists with the other values.
		Calendar cal = Calendar.getInstance();                                          
		Date date = cal.getTime();  
		PreferenceHelper.LOGIN_TIME_VAL = Long.toString(date.getTime());
		
		PreferenceHelper.saveAll(this);
		busyIndicator.hide(pd);
		Utilities.hideKeyboard(this);

		// Sends whatever deviceToken holds now: the value read at setup or the one set by the
		// registration task.
		ServerUtil.register(LoginActivity.this, deviceToken);

		// deserialiseJson put the parsed LoginResult under "ExtraParamsResult" before reporting
		// success.
		LoginResult loginResult=(LoginResult)result.getExtras("ExtraParamsResult");
		String tutorial_overlay_id = loginResult.userData.tutorialOverlayId;
		navigateToDashboard(tutorial_overlay_id);
	}

	@Override
	public void onFinishInvalidLogin(final Result result) {
		// Runs for every failure path from LoginUseCase: an error response, an unsuccessful or
		// unparsable body, and an IOException.
		PreferenceHelper.OnReset(LoginActivity.this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every failure uses the connection error caption, with the message taken from the
				// Result.
				AlertDialogUtils.showOKDialog(LoginActivity.this,
						LoginActivity.this.getString(R.string.connection_error_caption),result.getMessage());
				busyIndicator.hide(pd);
			}
		});

	}

	private void navigateToDashboard(String tutorial_overlay_id) {

		final Intent dashboardIntent = new Intent(this, SideMenuParentActivity.class);
		// Only null is skipped, so the empty id from the auto-login path is still added as an
		// extra.
		if(tutorial_overlay_id!=null){
			dashboardIntent.putExtra("tutorial_overlay_id", tutorial_overlay_id);
		}
		// With CLEAR_TOP, activities above an existing dashboard are closed, and finish removes
		// this screen, so Back from the dashboard does not return here.
		dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(dashboardIntent);
	}

	/**
	 * 
	 * Moves the task to the back when the back key is pressed.
	 * @return true for the back key, otherwise the default handling result.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean retVal = true;
		// Back sends the whole task to the background instead of finishing this screen, and the
		// key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}

		return retVal;
	}
	
}
