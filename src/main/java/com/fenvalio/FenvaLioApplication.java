/*
 * Sets up app-wide services when the process starts: crash reporting with a user dialog, the
 * alert-dialog handler, push messaging, analytics, image loading and location updates. onCreate
 * first reads an optional asset properties file. Its uairship, gAnalytics and universalImageLoader
 * keys can switch off the matching service, and a missing key or file leaves that service on. A
 * static instance, returned by get(), lets other classes reach the Application and the activity
 * last passed to setCurrentActivity. The server host and port are written to preferences before
 * PreferenceHelper.OnCreate runs, and onTerminate hands over to PreferenceHelper.OnTerminate.
 */
package com.fenvalio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenvalio.commons.CrashReportSender;
import com.fenvalio.location.LocationLibrary;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;

import java.io.InputStream;
import java.util.Properties;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads these settings when ACRA.init runs in onCreate; DIALOG mode asks the user, through a
 * dialog built from the string resources below, before a report is sent.
 */
@ReportsCrashes(

        formUri = "",

        mode = ReportingInteractionMode.DIALOG,

        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast,

    resToastText = R.string.crash_toast_text
)

public class FenvaLioApplication extends Application {
    /**
     * One object is created during class initialisation, and its constructor assigns instance.
     * When the system later constructs the Application, the constructor overwrites instance, so
     * from then on get() returns the system's object.
     */
    private static FenvaLioApplication instance = new FenvaLioApplication();

    private static final String APIHOST = PreferenceHelper.APISERVERHOST_VAL;
    private static final int APIPORT = 80;

    /**
     * Starts null and changes only when setCurrentActivity is called.
     */
    private Activity currentActivity;
    private static String TAG = "FenvaLio";


    public FenvaLioApplication() {
        instance = this;
    }

    public static FenvaLioApplication get() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * Stays empty if the asset is missing or cannot be read, because both failures are caught and
     * ignored. In that case every feature check below takes its else branch and the feature stays
     * on.
     */
    private Properties properties;

    @Override
    public void onCreate() {
        super.onCreate();

        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // Set right after init, so reports from this point on go through CrashReportSender.
        ACRA.getErrorReporter().setReportSender(new CrashReportSender(this));
        // Binds the alert dialogs' handler to the main thread before any worker thread shows one
        AlertDialogUtils.init();
        //Load settings.local.properties
        properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("settings.local.properties");
            properties.load(inputStream);
        } catch (Exception e) {

        } finally {
            // Closed in finally, so the asset stream is released whether or not load succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
            }
        }
        // The fixed host and port are written on every launch, and this happens before
        // PreferenceHelper.OnCreate is called.
        PreferenceHelper.setPreferenceValue(getApplicationContext(), "serverhost", APIHOST);
        PreferenceHelper.setPreferenceValue(getApplicationContext(), "apiport", APIPORT);
        PreferenceHelper.OnCreate(getApplicationContext());
        //Controlled UAirship with settings.local.properties
        if (!Utilities.IsNullOrEmptyWhiteSpace(properties.getProperty("uairship"))){
            // Boolean.valueOf returns true only for "true" in any letter case, so a value such as
            // "yes" or "1" turns push off. A blank or absent key takes the else branch and leaves
            // push on.
            boolean uairship = Boolean.valueOf(properties.getProperty("uairship"));
            if(uairship){
                UAirship.takeOff(this);
            }
        }else{
            UAirship.takeOff(this);
        }

        //Controlled gAnalytics with settings.local.properties
        if (!Utilities.IsNullOrEmptyWhiteSpace(properties.getProperty("gAnalytics"))) {
            // Same rule as for uairship: only "true" in any case enables analytics, and a blank or
            // absent key enables it too.
            boolean gAnalytics = Boolean.valueOf(properties.getProperty("gAnalytics"));
            if(gAnalytics){
                EasyTracker.getInstance().setContext(FenvaLioApplication.this);
            }
        }else{
            EasyTracker.getInstance().setContext(FenvaLioApplication.this);
        }

        //Controlled UL with settings.local.properties
        if (!Utilities.IsNullOrEmptyWhiteSpace(properties.getProperty("universalImageLoader"))){
            // Same rule again: image loader setup is skipped only when the key holds a non-blank
            // value other than "true".
            boolean universalImageLoader = Boolean.valueOf(properties.getProperty("universalImageLoader"));
            if (universalImageLoader) {
                initImageLoader(getApplicationContext());
            }
        }else{
            initImageLoader(getApplicationContext());
        }

        Logger.info("My Application onCreate - App APID: "
                + PreferenceHelper.UA_DEVICEID);
        Log.d(TAG, "My Application onCreate - App APID: "
                + PreferenceHelper.UA_DEVICEID);

        initLocationLibrary();
    }

    public void initLocationLibrary() {

        // Initialise the location library with its update intervals.
        try {
            // Both intervals are in milliseconds: 15 * 60 * 1000 = 900000 (15 minutes) and 45 * 60
            // * 1000 = 2700000 (45 minutes).
            LocationLibrary.initialiseLibrary(getBaseContext(), 15 * 60 * 1000, 45 * 60 * 1000, "com.shopalongapp");

        } catch (UnsupportedOperationException ex) {
            // Catching the exception lets onCreate complete on a device with no location
            // providers; location updates are then not set up.
            Log.d("TestApplication", "UnsupportedOperationException thrown - the device doesn't have any location providers");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PreferenceHelper.OnTerminate(getApplicationContext());
    }

    //Universal image loader
    public static void initImageLoader(Context context){
        // Loader threads run at NORM_PRIORITY - 2 = 3. The memory cache keeps only one size of
        // each image, disc cache file names are MD5 hashes of the image URI, and the most recently
        // queued request is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded on platforms without native multidex support.
        MultiDex.install(this);
    }
}
