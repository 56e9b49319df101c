/*
 * Collects static helpers shared across the app: stream and string conversion, locale switching
 * driven by a stored preference, lists built from the dashboard singleton, identifier and upload
 * file name generation, input checks and number parsing, toast and soft keyboard control, and
 * checks on running services and the top task. The class keeps no state of its own; methods read
 * static values on PreferenceHelper and the DashboardModel singleton. For geofencing,
 * startCampaignService calls isGeofenceServiceRunning before starting the service.
 * getRequiredActvityModel fills an ActivityModel from a trigger entry, and
 * checkForChainedActivities then matches that model against the activity list.
 */
package com.fenvalio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.geofence.service.GeofenceSearchService;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.dashboard.Timezone;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerData;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * This class provides utility methods to perform various general operations.
 */
public class Utilities {

	/**
	 * This is a generic method to convert InputStream to string.
	 * 
	 * @param is
	 *            identifies the resource to convert.
	 * @return generated String.
	 */
	public static String convertStreamToString(InputStream is) {
		// Decodes with the platform default charset. readLine drops each line terminator and a
		// single newline is added back, so any non-empty input comes back ending in a newline and
		// "\r\n" becomes "\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read failure is printed and swallowed, so the caller gets the lines read before
			// it, possibly an empty string.
			e.printStackTrace();
		} finally {

			// The stream passed in is closed here on every path, so callers must not reuse it
			// afterwards.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Maps the stored locale value, compared without case, to a language-only Locale: fr_CA gives
	 * fr, es_US gives es and en_US gives en. Any other value leaves the resource configuration
	 * unchanged.
	 */
	public static void selectLanguage(Context context) {

		if (PreferenceHelper.getLocaleValue(context).equalsIgnoreCase(
				"fr_CA")) {
			// This branch edits the current Configuration and passes the current DisplayMetrics.
			// The Spanish and English branches instead start from a new Configuration and pass
			// null metrics.
			Locale locale = new Locale("fr");
			Resources res = context.getResources();
			Configuration config = res.getConfiguration();
			DisplayMetrics dm = res.getDisplayMetrics();
			config.locale = locale;
			res.updateConfiguration(config, dm);
		} else if (PreferenceHelper.getLocaleValue(context)
				.equalsIgnoreCase("es_US")) {
			Locale locale = new Locale("es");
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, null);
		} else if (PreferenceHelper.getLocaleValue(context).equalsIgnoreCase(
				"en_US")) {
			Locale locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, null);
		}
	}

	/**
	 * Turns the dashboard's locale codes into display names from string resources, in the same
	 * order. Codes other than en_US, fr_CA and es_US are skipped, and a missing dashboard
	 * singleton gives an empty list. Example: [fr_CA, de_DE, en_US] gives the French and English
	 * labels.
	 */
	public static ArrayList<String> getLanguageList(Activity context) {
		ArrayList<String> arrayList = new ArrayList<String>();
		if (DashboardModel.Instance() != null) {
			if (!DashboardModel.Instance().getDashboardData().available_locales
					.isEmpty()) {
				for (int i = 0; i < DashboardModel.Instance()
						.getDashboardData().available_locales.size(); i++) {
					if (DashboardModel.Instance().getDashboardData().available_locales
							.get(i).equalsIgnoreCase("en_US")) {
						arrayList.add(context
								.getString(R.string.language_english));
					} else if (DashboardModel.Instance().getDashboardData().available_locales
							.get(i).equalsIgnoreCase("fr_CA")) {
						arrayList.add(context
								.getString(R.string.language_french));
					} else if (DashboardModel.Instance().getDashboardData().available_locales
							.get(i).equalsIgnoreCase("es_US")) {
						arrayList.add(context
								.getString(R.string.language_spanish));
					}
				}
			}
		}
		return arrayList;

	}

	public static ArrayList<Timezone> getTimeZoneList(Activity context) {
		// Copies into a new list, so changes to the result do not alter the dashboard's list. A
		// missing singleton, or a null or empty source, gives an empty list.
		ArrayList<Timezone> arrayList = new ArrayList<Timezone>();
		if (DashboardModel.Instance() != null) {
			if (DashboardModel.Instance().getDashboardData().available_timezones != null
					&& !DashboardModel.Instance().getDashboardData().available_timezones
							.isEmpty()) {
				arrayList.addAll(DashboardModel.Instance().getDashboardData().available_timezones);
			}
		}
		return arrayList;

	}

	/**
	 * This is a generic method to convert String to InputStream.
	 * 
	 * @param content
	 *            identifies the string to convert.
	 * @return generated InputStream.
	 */
	public static InputStream convertStringToStream(String content) {
		InputStream stream = null;
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run; if it
			// did, null would be returned.
			stream = new ByteArrayInputStream(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stream;
	}

	public static String generateUniqueID(Date date) {
		long dateTime = date.getTime();
		int randNo = getRandamNumber();
		// The trailing empty string turns the left part into text, so the four-digit random number
		// is appended as characters after the date's epoch milliseconds and the stored login time
		// value.
		String uniqueIdentifier = dateTime + PreferenceHelper.LOGIN_TIME_VAL + ""
				+ randNo;
		return uniqueIdentifier;
	}

	private static int getRandamNumber() {
		int min = 1000;
		// Math.random() lies in [0, 1), so the product truncates to 0..8999 and the result is
		// always 1000..9999, four digits. Example: 0.5 gives 1000 + 4500 = 5500.
		return min + (int) (Math.random() * 9000);
	}

	/**
	 * Builds a name from the date's epoch milliseconds, the stored user ID, the login time value
	 * and a random number, then adds an extension by type. Audio gets .mp3, video .mp4, and
	 * picture or receipt .jpg; any other type gets no extension.
	 */
	public static String getS3FileName(Date date, String fileType) {

		long dateTime = date.getTime();
		int randNo = getRandamNumber();
		String uniqueIdentifier = dateTime + PreferenceHelper.USERID_VAL
				+ PreferenceHelper.LOGIN_TIME_VAL + randNo;
		if (fileType
				.equalsIgnoreCase(PreferenceHelper.AUDIO_TYPE)) {
			uniqueIdentifier = uniqueIdentifier + ".mp3";
		} else if (fileType
				.equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE)) {
			uniqueIdentifier = uniqueIdentifier + ".mp4";
		} else if (fileType
				.equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE)
				|| fileType
						.equalsIgnoreCase(PreferenceHelper.RECEIPT_TYPE)) {
			uniqueIdentifier = uniqueIdentifier + ".jpg";
		}

		return uniqueIdentifier;
	}

	public static boolean validateEmail(String email) {
		Matcher m;
		m = PreferenceHelper.REGEX_EMAIL_VALIDATION_PATTERN.matcher(email);
		// matches() requires the whole string to fit the shared pattern, so an address embedded in
		// other text fails.
		return m.matches();
	}

	// method to show toast message.
	public static void showToast(Context context, String message) {
		// Null or empty messages and a null context are ignored, so callers can pass values
		// straight through.
		if (message != null && message.length() > 0 && context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	// to hide keyboard.
	public static boolean hideKeyboard(Activity context) {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isSuccess = false;
		// Returns true only if the input method reports that it hid the keyboard. When no view has
		// focus, getCurrentFocus() returns null; the resulting exception is caught and false is
		// returned.
		try {
			isSuccess = inputManager.hideSoftInputFromWindow(context
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	// To show keyboard
	public static void showKeyboard(Activity context) {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This shows the keyboard for the focused view. It does nothing when no view has focus.
		View focusedView = context.getCurrentFocus();
		if (focusedView != null) {
			// SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system
			// may hide the keyboard again on its own.
			inputManager.showSoftInput(focusedView,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Ends the message loop of the worker thread that delivered a finish callback; the main
	 * thread's loop is never quit.
	 */
	public static void quitWorkerLooper() {
		// myLooper() is null on a thread that never prepared a loop, so such threads are left
		// untouched as well.
		Looper looper = Looper.myLooper();
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quit();
		}
	}

	/**
	 * Function to get Museo 500 Font
	 */
	public static Typeface getMuseuo500Font(Activity activity) {
		// Each call reads the asset again and returns a new Typeface.
		return Typeface.createFromAsset(activity.getAssets(),
				"fonts/MuseoSans_500-webfont.ttf");
	}

	/**
	 * Function to get Museo 700 Font
	 */
	public static Typeface getMuseuo700Font(Activity activity) {
		// Same as the 500-weight method but loads the 700-weight file.
		return Typeface.createFromAsset(activity.getAssets(),
				"fonts/MuseoSans_700-webfont.ttf");
	}

	/**
	 * Reports only whether the text parses as a base-10 int; the parsed value is discarded and the
	 * second argument is never read. Null, surrounding spaces, decimals and values outside the int
	 * range all give false.
	 */
	public static boolean tryParseInt(String value, Object doesNotMatter) {
		try {
			Integer.valueOf(Integer.parseInt(value));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3", "1f", "NaN"
	 * and "Infinity". Null throws inside the try and so gives false.
	 */
	public static boolean tryParseFloat(String value, Object doesNotMatter) {
		try {
			Float.valueOf(Float.parseFloat(value));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean IsNullOrEmptyWhiteSpace(String string) {
		// trim() strips every character up to U+0020, so a string of only spaces, tabs or newlines
		// counts as empty.
		if (string == null || string.trim().length() == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * On success the Result has status true and carries the value under NUMBER_VALUE. On failure
	 * the new Result is returned as constructed, with no value stored.
	 */
	public static Result tryParseDouble(String value) {
		double doubleValue = 0;
		Result result = new Result();
		try {
			doubleValue = Double.parseDouble(value);
			result.putExtras("NUMBER_VALUE", doubleValue);
			result.setStatus(true);
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	/**
	 * Separators follow the device's default locale, but a dollar sign is always prefixed. Exactly
	 * two decimals are shown with grouping, rounded half-even: 1234.5 gives "$1,234.50" and 0.125
	 * gives "$0.12" in an English locale. Integer digits beyond ten are dropped, and any exception
	 * yields an empty string.
	 */
	public static String currencyFormat(double price) {
		String formattedAmount = "";
		try {
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMinimumFractionDigits(2);
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumIntegerDigits(1);
			numberFormat.setMaximumIntegerDigits(10);
			numberFormat.setGroupingUsed(true);
			String priceStr = numberFormat.format(price);
			formattedAmount = "$" + priceStr;
		} catch (Exception e) {
		}
		return formattedAmount;
	}

	/**
	 * Scans every running service the system reports and matches on the fully qualified class
	 * name, so any service class can be checked, not only the geofence one.
	 */
	public static boolean isGeofenceServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the geofence service only when the user is logged in, it is not already running and a
	 * network is available. Otherwise it does nothing.
	 */
	public static void startCampaignService(Context context) {
		if (PreferenceHelper.LOGGED_IN_VAL) {
			if (!Utilities.isGeofenceServiceRunning(context, GeofenceSearchService.class)) {
				if (HttpManager.isNetAvailable(context)) {
					context.startService(new Intent(
							context, GeofenceSearchService.class));
				}
			}
		}
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isInForeground;
		// Only the most recent task is examined. The app counts as foreground when that task's top
		// activity belongs to this package, compared without case.
		List<ActivityManager.RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
		if (task.isEmpty()) {
			isInForeground = false;
		} else {
			isInForeground = task
					.get(0).topActivity.getPackageName()
					.equalsIgnoreCase(
							context.getPackageName());
		}
		return isInForeground;
	}

	/**
	 * Returns false when the top activity of the most recent task is one of the listed screens, or
	 * when no task is reported. Any other top activity gives true, including one from another app,
	 * since the package is not checked.
	 */
	public static boolean checkHomeScreen(Context context) {
		boolean isShowNotification = false;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : task) {
			String currentClassName = runningTaskInfo.topActivity
					.getClassName();
			if (currentClassName
					.equals("com.fenvalio.storelist.StoreListActivity")) {
				isShowNotification = false;
			} else if (currentClassName
					.equals("com.fenvalio.brandlist.BrandListActivity")) {
				isShowNotification = false;
			} else if (currentClassName
					.equals("com.fenvalio.addactivity.AddActivity")) {
				isShowNotification = false;
			} else if (currentClassName
					.equals("com.fenvalio.chainedactivity.ChainedActivity")) {
				isShowNotification = false;
			} else if (currentClassName
					.equals("com.fenvalio.collateral.CustomMediaRecorderActivity")) {
				isShowNotification = false;
			} else if (currentClassName
					.equals("com.fenvalio.activity.PhotosVideosGridViewFragmentActivity")) {
				isShowNotification = false;
			} else if (currentClassName
					.equals("com.fenvalio.receiptcapture.ReceiptCaptureActivity")) {
				isShowNotification = false;
			} else {
				isShowNotification = true;
				break;
			}
		}
		return isShowNotification;
	}

	/**
	 * Fills the given model from trigger entry i and returns the same instance. The fence activity
	 * ID becomes the activity ID as text, and the start time comes from the model's own date-time.
	 * The study and geofence IDs come from stored preferences, and a new BrandModel is copied
	 * field by field. i must be a valid index into the trigger list.
	 */
	public static ActivityModel getRequiredActvityModel(ActivityModel activityModel,
			GeofenceTriggerData responseTriggerData, int i) {
		activityModel.setActivityID(""
				+ responseTriggerData.list.get(i).fenceActivityId);

		activityModel.setActivityStartTime(activityModel
				.getDateTime());

		activityModel.user_study_id = PreferenceHelper.USER_STUDY_ID_VAL;

		activityModel.user_geofence_id = (PreferenceHelper.USER_GEOFENCE_ID_VAL);

		// fill the brand model
		BrandModel brandModel = new BrandModel();
		brandModel.id = (responseTriggerData.list.get(i).id);
		brandModel.name = (responseTriggerData.list.get(i).name);
		brandModel.logo = (responseTriggerData.list.get(i).logo);
		brandModel.location = (responseTriggerData.list
				.get(i).location);
		brandModel.required = (responseTriggerData.list
				.get(i).required);
		brandModel.allowedOwn = (responseTriggerData.list
				.get(i).allowedOwn);
		brandModel.foursquareId = (responseTriggerData.list
				.get(i).foursquareId);
		activityModel.setSelectedBrand(brandModel);
		return activityModel;
	}

	/**
	 * Matches entries whose id equals the model's activity ID parsed as an int. It copies the
	 * name, selected activity and brand type, and sets hasChainedActivities from whether any
	 * chained activities are listed. The loop does not stop at a match, so with duplicate ids the
	 * last wins; with no match the model is unchanged. A non-numeric ID makes parseInt throw
	 * NumberFormatException.
	 */
	public static ActivityModel checkForChainedActivities(
			ActivityModel activityModel, ArrayList<ActivityContent> activityContentList) {
		for (int i = 0; i < activityContentList.size(); i++) {
			if (Integer.parseInt(activityModel.getActivityID()) == (activityContentList
					.get(i).id)) {
				Log.v("activityModel.getActivityID()",
						activityModel.getActivityID());
				Log.v("activityContentList.get(i).id",
						"" + activityContentList.get(i).id);

				activityModel.setActivityName(activityContentList
						.get(i).activityName);
				activityModel.setSelectedActivity(activityContentList
						.get(i));
				// set the brand type
				activityModel.brandType = activityContentList
						.get(i).brandType;
				if (activityModel.getSelectedActivity().chainedActivitiesList
						.size() > 0) {
					Log.v("hasChainedActivities", "hasChainedActivities");
					activityModel.hasChainedActivities = true;
				} else {
					Log.v("FALSE hasChainedActivities",
							"FALSE hasChainedActivities");
					activityModel.hasChainedActivities = false;
				}
			}
		}
		return activityModel;
	}
}
