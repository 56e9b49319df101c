/*
 * Collects old and new password, email and timezone values through setters, checks them locally,
 * and posts the new email, timezone and password as JSON to the settings update endpoint. Callers
 * set the fields first, then run validatePasswordFields or validateEmailFields, which read the
 * same fields and return a Result with a title and message. postSettings does not run either
 * validator itself. It reports progress and outcome through the listener, and a successful reply
 * is stored via PreferenceHelper before the success callback fires.
 */
package com.fenvalio.settings;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.SettingsModel;
import com.fenvalio.jsonmodels.settings.SettingsResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import org.apache.http.client.methods.HttpPost;

public class SettingsUsecase extends AbstractUseCase<SettingsListener> {
	
	private static final String TAG = "SETTINGS USE CASE";
	/**
	 * oldPassword is only compared in validatePasswordFields; it is never copied into
	 * settingsModel, so it does not reach the request body built here.
	 */
	private String oldPassword;
	private String newPassword;
	
    /**
     * oldEmail likewise only feeds the validators, while newEmail becomes settingsModel.email on
     * post, even when it is null or blank.
     */
    private String oldEmail;
    private String newEmail;
    private String timezone;

	/**
	 * postSettings changes this instance in place, so the caller's model keeps the last posted
	 * email, timezone and password afterwards.
	 */
	private SettingsModel settingsModel;
	/**
	 * Supplies the string resources for validation messages and the context passed to
	 * PreferenceHelper.saveAll.
	 */
	private Activity activity;

	public SettingsUsecase(SettingsModel settingsModel, Activity activity) {
		this.settingsModel = settingsModel;
		this.activity = activity;
	}
	
	public void setOldEmail(String oldEmail) {
		this.oldEmail = oldEmail;
	}
	public void setNewEmail(String newEmail) {
		this.newEmail = newEmail;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	/**
	 * Runs on the calling thread: onStartSubmitSettings fires first, then each path ends in
	 * onFinishSuccessfulSubmit or onFinishInvalidSubmit.
	 */
	public void postSettings(){
		getListener().onStartSubmitSettings();
		Result result = new Result();
		
		String url = HttpManager.buildURL("user/settings/update");
		Log.i(TAG, "URL :"+url);

		HttpPost httppost = new HttpPost(url);
		
		try {
			settingsModel.email = newEmail;
            settingsModel.timezone = timezone;
			if(Utilities.IsNullOrEmptyWhiteSpace(newPassword))
				settingsModel.plainPassword = null;
			else
				settingsModel.plainPassword = newPassword;
			
			
			// getSettingsPostJSON writes the same three fields again, keeping plainPassword
			// null when newPassword is blank or whitespace-only.
			String jsonString = getSettingsPostJSON();		
			
			// The returned Result replaces the local one, and deserialiseJson reads the raw reply
			// from its "JsonString" extra.
			result = HttpManager.executePost(httppost, jsonString);
			
			// There are two kinds of failure: a transport failure skips parsing, while a reply
			// whose success flag is false is parsed but still goes to onFinishInvalidSubmit.
			if(result.isTrue()){										
				result = deserialiseJson(result);
				
				if (result.isTrue()) {
					getListener().onFinishSuccessfulSubmit(result);
				} else {
					getListener().onFinishInvalidSubmit(result);
				}
			} else {
				getListener().onFinishInvalidSubmit(result);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// If the exception comes after executePost, this is HttpManager's Result, so its
			// earlier extras stay and only the status and message are overwritten.
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidSubmit(result);			
		}
	}
	
	private String getSettingsPostJSON(){
		settingsModel.email = newEmail;
        settingsModel.timezone = timezone;
		settingsModel.plainPassword = Utilities.IsNullOrEmptyWhiteSpace(newPassword) ? null : newPassword;
		Gson gson = new Gson();
		return gson.toJson(settingsModel);
	}

	/**
	 * Parses the raw reply into SettingsResult and copies its success flag and message into the
	 * same Result, which it returns. On success, settingsData is loaded into PreferenceHelper and
	 * saved with the activity as context before the listener hears of it, and the parsed object is
	 * attached under "ExtraParamsResult". A null JsonString makes Gson return null; that case and
	 * any parse error land in the catch with a fixed resource message.
	 */
	private Result deserialiseJson(Result result) {
		try{
			Gson gson = new Gson();
			SettingsResult settingsResult = gson.fromJson((String)result.getExtras("JsonString"), SettingsResult.class);
			if(!settingsResult.success){
				result.setStatus(settingsResult.success);
				result.setMessage(settingsResult.message);
			}
			else{
				PreferenceHelper.Load(settingsResult.settingsData);
				PreferenceHelper.saveAll(activity);
				
				result.setStatus(settingsResult.success);
				result.setMessage(settingsResult.message);
				result.putExtras("ExtraParamsResult", settingsResult);
			}
		} catch(Exception e){
			result.setStatus(false);
			result.setMessage(activity.getString(R.string.not_active_assignment));
		}
		return result;
	}
	
	/**
	 * Checks run in this order: both blank, only old blank, only new blank, then that the
	 * two differ (exact, case-sensitive). The first failing check sets the title and message. Only a pair
	 * that passes every check gets status true with an empty title and message.
	 */
	public Result validatePasswordFields(){
		Result result = new Result();
		
		if(Utilities.IsNullOrEmptyWhiteSpace(oldPassword) && Utilities.IsNullOrEmptyWhiteSpace(newPassword)){
			Log.i(TAG, "Both oldPassword and newPassword are empty");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.currentPassword_newPassword_both_empty_text));
		} else if(Utilities.IsNullOrEmptyWhiteSpace(oldPassword) && !Utilities.IsNullOrEmptyWhiteSpace(newPassword)){
			Log.i(TAG, "oldPassword is empty and newPassword is not");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.current_password_empty_text));
		} else if(!Utilities.IsNullOrEmptyWhiteSpace(oldPassword) && Utilities.IsNullOrEmptyWhiteSpace(newPassword)){
			Log.i(TAG, "oldPassword is not and newPassword is empty");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.new_password_empty_text));
		} else if(oldPassword.equals(newPassword)){
			Log.i(TAG, "new password and old password are equal");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.new_password_old_password_not_equal_text));
		} else {
			result.setStatus(true);
			result.setTitle("");
			result.setMessage("");
		}
		
		return result;
	}
	
	/**
	 * Uses the same branch order as validatePasswordFields for blank values. When both addresses
	 * are filled, the result comes entirely from validateEmail. An old address with a blank new
	 * one fails with the new-email-empty message before any format check runs.
	 */
	public Result validateEmailFields(){
		Result result = new Result();
		
		if(Utilities.IsNullOrEmptyWhiteSpace(oldEmail) && Utilities.IsNullOrEmptyWhiteSpace(newEmail)){
			Log.i(TAG, "Both oldEmail and newEmail are empty");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.oldemail_newemail_both_empty_text));
		} else if(Utilities.IsNullOrEmptyWhiteSpace(oldEmail) && !Utilities.IsNullOrEmptyWhiteSpace(newEmail)){
			Log.i(TAG, "oldemail is empty and newemail is not");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.oldemail_empty_text));
		} else if(!Utilities.IsNullOrEmptyWhiteSpace(oldEmail) && Utilities.IsNullOrEmptyWhiteSpace(newEmail)){
			Log.i(TAG, "oldemail is not and newemail is empty");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.newemail_empty_text));
		} else if(!Utilities.IsNullOrEmptyWhiteSpace(oldEmail) && !Utilities.IsNullOrEmptyWhiteSpace(newEmail)){
			Log.i(TAG, "Both oldEmail and newEmail are not empty");			
			// validateEmail builds its own Result, so the one created above is discarded in this
			// case.
			result = validateEmail(); 
		} else {
			result.setStatus(true);
			result.setTitle("");
			result.setMessage("");
		}
		
		return result;
	}
	
	/**
	 * Checks the format of the old address, then the new one, then that the two differ; the first
	 * failing check wins.
	 */
	private Result validateEmail(){
		Result result = new Result();
		if(!Utilities.validateEmail(oldEmail)){
			Log.i(TAG, "oldemail is not and valid email");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.current_email_format_text));
		} else if(!Utilities.validateEmail(newEmail)){
			Log.i(TAG, "new email is not and valid email");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.new_email_format_text));
		} else if(oldEmail.equals(newEmail)){
			Log.i(TAG, "new email and old email are equal");			
			result.setStatus(false);
			result.setTitle(activity.getString(R.string.input_error));
			result.setMessage(activity.getString(R.string.new_email_old_email_not_equal_text));
		} else {
			result.setStatus(true);
			result.setTitle("");
			result.setMessage("");
		}
		return result;
	}

	
	/**
	 * Returns newPassword as it was set, not the null that postSettings sends for a blank entry.
	 */
	public String getUpdatedPassword(){
		return newPassword;
	}

}
