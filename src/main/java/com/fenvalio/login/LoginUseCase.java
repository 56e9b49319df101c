package com.fenvalio.login;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.login.LoginResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class LoginUseCase extends AbstractUseCase<LoginListener> {
	private final String TAG = "LOGIN_USE_CASE";
	
	private String strUsername, strPassword;
	/**
	 * Used only to resolve string resources for validation messages.
	 */
	private LoginActivity loginActivity;
	
	public LoginUseCase(LoginActivity loginActivity) {
		this.loginActivity=loginActivity;
	}

	/**
	 * 
	 * Tells whether the user is already logged in.
	 * @return the stored logged-in flag.
	 */
	public boolean verifyLogin() {
		return PreferenceHelper.LOGGED_IN_VAL;
	}

	/**
	 * 
	 * Getter method to get username.
	 * @return username.
	 */
	public String getUsername() {
		return strUsername;
	}

	/**
	 * 
	 * Setter method to set username.
	 *
	 */
	public void setUsername(final String strUsername) {
		this.strUsername = strUsername;
	}

	/**
	 * 
	 * Getter method to get password.
	 * @return password.
	 */
	public String getPassword() {
		return strPassword;
	}

	/**
	 * 
	 * Setter method to set password.
	 *
	 */
	public void setPassword(final String strPassword) {
		this.strPassword = strPassword;
	}
	
	/**
	 * 
	 * Requests the login service and reports the outcome to the listener.
	 */
	public void Login() {
		Result result = new Result();
		
		// The listener is called first, so the busy indicator shows before the request is made.
		getListener().onStartLogin();
		
		String url = HttpManager.buildURL("user/login");
		Log.i(TAG, "URL :" + url);
		HttpGet httpget = new HttpGet(url);
		try {
			// Credentials are not passed here; the request is built only from the "user/login"
			// path.
			result = HttpManager.executeGet(httpget);
			
			// A failed transport result goes to the listener unchanged, carrying whatever message
			// executeGet set.
			if(result.isTrue()) {
				result = deserialiseJson(result);
				
				if(result.isTrue()) {
					Log.i(TAG, "Response: " + "Login response received");
					getListener().onFinishSuccessfulLogin(result);
				}
				else {
					getListener().onFinishInvalidLogin(result);
				}
			}
			else {
				getListener().onFinishInvalidLogin(result);
			}

		} catch (IOException e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidLogin(result);
		}
		
	}

	/**
	 * 
	 * To deserialize JSON string into login response data model .
	 * @return Response status true if deserialize response valid else return message.
	 */
	public Result deserialiseJson(Result result) {
		String responseData = (String)result.getExtras("JsonString");
		Log.i("Login Data", responseData);
		try {
			Gson gson = new Gson();
			// Malformed JSON or a null body ends up in the catch with status false instead of
			// propagating.
			LoginResult loginResult = gson.fromJson((String) result.getExtras("JsonString"), LoginResult.class);
			if (!loginResult.success) {
				result.setStatus(loginResult.success);
				result.setMessage(loginResult.message);
			} else {
				// Logged-in state and user data are stored only when success is true; a failed
				// response leaves them unchanged.
				PreferenceHelper.LOGGED_IN_VAL = loginResult.success;
				PreferenceHelper.Load(loginResult.userData);

				result.setStatus(loginResult.success);
				result.putExtras("ExtraParamsResult", loginResult);
			}
		} catch (Exception e) {
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}

	/**
	 * 
	 * To verify username and password that will be valid to login into system.
	 * @return validation response status true if valid, else false with an error title and message.
	 */
	public Result validateFields() {
		Result result = new Result();
		// Username and password are both considered blank when null, empty or only whitespace.
		if(Utilities.IsNullOrEmptyWhiteSpace(strUsername) && Utilities.IsNullOrEmptyWhiteSpace(strPassword)) {
			Log.i(TAG, "Both Username and password are empty");
			result.setStatus(false);
			result.setTitle(loginActivity.getString(R.string.input_error));
			result.setMessage(loginActivity.getString(R.string.username_password_both_empty_text));
		}
		else if(Utilities.IsNullOrEmptyWhiteSpace(strUsername) && !Utilities.IsNullOrEmptyWhiteSpace(strPassword)) {
			Log.i(TAG, "Username is empty and password is not");
			result.setStatus(false);
			result.setTitle(loginActivity.getString(R.string.input_error));
			result.setMessage(loginActivity.getString(R.string.username_empty_text));
		}
		else if(!Utilities.IsNullOrEmptyWhiteSpace(strUsername) && Utilities.IsNullOrEmptyWhiteSpace(strPassword)) {
			try {
				// Reached only when the password is blank: a numeric username gets the
				// password-empty message and any other the invalid-mobile message; neither check
				// runs once a password is given.
				Long.parseLong(strUsername);
				Log.i(TAG, "uname is not and password is empty");
				result.setStatus(false);
				result.setTitle(loginActivity.getString(R.string.input_error));
				result.setMessage(loginActivity.getString(R.string.password_empty_text));
			} catch (Exception e) {
				Log.i(TAG, "uname is not a mobile number");
				result.setStatus(false);
				result.setTitle(loginActivity.getString(R.string.input_error));
				result.setMessage(loginActivity.getString(R.string.invalid_mobile_text));
			}
			
			
		}
		else {
			// Both fields are present; title and message are blanked so callers never read stale
			// text.
			result.setStatus(true);
			result.setTitle("");
			result.setMessage("");
		}
		
		return result;
	}

}
