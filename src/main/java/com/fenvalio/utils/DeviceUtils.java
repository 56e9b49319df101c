package com.fenvalio.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.fenvalio.FenvaLioApplication;

/**
 * Device and app details sent with every request.
 */
public class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	/**
	 * The Android ID, which stays the same for this app on this device until a factory reset.
	 */
	public static String getDeviceID() {
		return Settings.Secure.getString(FenvaLioApplication.get().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The Android release, for example "4.4.2".
	 */
	public static String getDeviceOS() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The versionName from the manifest, or "" if the package cannot be read.
	 */
	public static String getAppVersion() {
		FenvaLioApplication application = FenvaLioApplication.get();
		try {
			return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package not found", e);
			return "";
		}
	}
}
