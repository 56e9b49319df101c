/*
 * Keeps the app's settings and session state in public static fields, loads them from private
 * SharedPreferences, writes them back there, and also holds shared constants: server path
 * templates, request and menu codes, type codes and format strings. OnCreate fills the fields from
 * the main preferences file, Load copies login or settings data into them, and saveAll (called by
 * OnTerminate) writes most of them back and then deletes the cache directory. The device token
 * lives in a second preferences file, read by onCreateToken and written by saveToken. S3 values
 * are written only through saveS3Info. OnReset restores guest defaults, stores them, prunes cache
 * files and clears cookies.
 */
package com.fenvalio.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenvalio.datamodel.SettingsModel;
import com.fenvalio.jsonmodels.login.LoginData;

import java.io.File;
import java.util.Date;
import java.util.regex.Pattern;

public class PreferenceHelper {
    public static final String SHOW_TUTORIAL_KEY = "Overlaytutorial";

    // Date formats
    public static final String DATE_FORMAT_SEPERATOR_SLASH_VAL = "MM/dd/yyyy";
    /**
     * Patterns follow SimpleDateFormat letters: MM is the month and mm the minutes, HH is a
     * 24-hour clock, the quoted T is a literal, and Z prints a numeric offset such as -0500.
     */
    public static final String DATE_FORMAT_WITH_TIME_VAL = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_WITH_TIMEZONE_VAL = "yyyy-MM-dd'T'HH:mm:ssZ";
    // Time formats
    public static final String TIME_FORMAT = "hh:mm aaa";
    /**
     * hh is a 12-hour clock, so the aa marker is what tells morning from afternoon; aa here and
     * aaa in TIME_FORMAT both print the same short marker.
     */
    public static final String TIME_FORMAT_IN_12_HR_VAL = "hh:mm aa";
    public static final String LOCAL_SETTINGS_FILENAME = "settings.local.properties";
    // key for flurry and ua
    public static final String URBAN_AIR_SHIP_SETTINGS_KEY = "uairship";
    public static final String FLURRY_KEY_ANDROID = "YOUR_FLURRY_API_KEY";
    public static final String GOOGLE_ANALYTICS_SETTINGS_KEY = "gAnalytics";
    public static final String IMAGE_LOADER_SETTINGS_KEY = "universalImageLoader";

    // Image capture request and result codes
    public static final int CAPTURE_IMAGE_FROM_CAMERA = 0;
    /**
     * Request codes 0 through 15 are all distinct, so a result handler can tell each request
     * apart; COMMON_REQ_CODE stands apart at 999.
     */
    public static final int PICK_IMAGE_FROM_SD = 1;
    public static final int RECORD_VIDEO = 2;
    public static final int PICK_VIDEO_FROM_SD = 3;
    public static final int RECORD_AUDIO = 4;
    public static final int ADD_NOTE = 5;
    public static final int ELAB_QUES = 6;
    public static final int EDIT_NOTE = 7;
    public static final int PHOTO_VIDEO_SECTION_REQ_CODE = 8;
    public static final int AUDIO_SECTION_REQ_CODE = 9;
    public static final int NOTES_SECTION_REQ_CODE = 10;
    public static final int RECEIPT_PHOTOS_SECTION_REQ_CODE = 11;
    public static final int GOOGLE_SEARCH = 12;
    public static final int GOOGLE_SEARCH_OWN = 13;
    public static final int WEB_LINK = 14;
    public static final int IS_CONTROLLED_SEARCH = 15;
    public static final int COMMON_REQ_CODE = 999;

    /**
     * Most paths carry no scheme or host, unlike the few full web addresses below; segments in
     * braces such as {id}, {lat} and {long} are placeholders left for callers to fill in before
     * sending.
     */
    public static final String MANAGETOKENS_PATH = "user/add-device";
    public static final String PATH_PROFILE = "user/profile";
    public static final String PATH_SUBMIT_ACTIVITY = "study/activity/submit";
    public static final String PATH_MEDIA_DELETE = "study/activity/{id}/attachment/delete";
    public static final String PATH_WEB_LOGIN =  "https://app.retailstudy.example/login";
    public static final String PATH_SIGN_UP = "http://retailstudy.example";
    public static final String PATH_RESET_PWD = "https://app.retailstudy.example/resetting/request";
    public static final String PATH_CONTACT_US = "user/submit-feedback";
    public static final String PATH_MEDIA_S3_UPLOAD = "study/activity/{id}/s3-attachment/add";
    public static final String PATH_MEDIA_UPLOAD = "study/activity/{id}/attachment/add";
    public static final String PATH_LOGIN = "user/login";
    public static final String PATH_LOGOUT =  "user/device/{id}/delete";
    public static final String PATH_DELETE_ACTVITY = "user/activity/delete/{id}";
    public static final String PATH_ACTIVITY_LOG_LIST = "user/activities";
    public static final String PATH_ACTIVITY_DETAILS = "user/activity/{id}";
    public static final String PATH_REWARD_LIST = "user/rewards";
    public static final String PATH_STORE_LIST = "study/stores/search";
    public static final String PATH_SHOPPER_REPORT = "user/participant-report";
    public static final String PATH_GET_TOKENS = "study/s3-tokens";
    public static final String PATH_LANGUAGE_CHANGE = "user/locale";
    public static final String PATH_UPDATE_SETTINGS = "user/settings/update";
    public static final String PATH_NOTIFICATION_LIST = "user/notifications";
    public static final String PATH_NOTIFICATION_READ = "user/notifications/read";
    /**
     * Ends in a question mark, so callers append the query parameters directly after it.
     */
    public static final String PATH_GEOFENCE_TRIGGER = "study/geo-fence/trigger?";
    public static final String PATH_GEOFENCE_COMPLETE = "study/geo-fence/complete";
    public static final String PATH_DASHBOARD = "user/dashboard";
    public static final String PATH_POLLS_ELAB_QUESTIONS_BY_ID = "study/poll/{id}";
    public static final String PATH_ELAB_QUESTIONS = "study/elaboration/list";
    public static final String PATH_POST_ELAB_QUESTIONS = "study/elaboration/submit";
    public static final String PATH_ACTIVITY_LIST = "study/activities";
    public static final String PATH_INSTRUCTION = "study/instructions";
    public static final String PATH_CATEGORIES = "study/categories";
    public static final String PATH_BRANDS_LIST = "study/activity/{id}/brands";
    public static final String PATH_COMPLETE_BRANDS_LIST = "study/brands";
    public static final String PATH_POLLS_ELAB_QUESTIONS = "study/polls";
    public static final String PATH_POST_METADATA_GOOGLE = "study/activity/{id}/metadata";
    public static final String PATH_POST_RECEIPT_UPDATE = "user/activity/{id}/receipt/update";
    public static final String PATH_POST_RECEIPT_ITEMS_UPDATE= "user/activity/{id}/receipt/items/update";
    public static final String PATH_TRIGGER_EMAIL = "user/trigger-email/{id}";
    /**
     * Ends with search_query=, so the search text is appended as the value of that last parameter.
     */
    public static final String PATH_GOOGLE_SEARCH  = "study/search-trigger?search_query=" ;
    public static final String PATH_RATE_APP = "user/set-did-rate/{id}";
    /**
     * Already carries its query string, with {lat} and {long} marking where the coordinates go.
     */
    public static final String PATH_SEARCH_GEOFENCE = "study/geo-fence/search?latitude={lat}&longitude={long}";
    public static final String PATH_MUSEO_500 = "fonts/MuseoSans_500-webfont.ttf";
    public static final String PATH_PRIVACY_POLICY = "http://consumerpanel.example/privacy-policy/";
    public static final String PATH_TERMS_OF_USE = "http://consumerpanel.example/terms-of-use/";


    //Activity ids
    public static final int add_activity_menu_id = 3 ;
    /**
     * Several ids repeat: cancel_menu_id, sort_by_alphabetical_menu_id and DELETE_ID are all 1,
     * and previous_menu_id, sort_by_distance_menu_id and SELECTION_ID are all 2, so a handler
     * seeing 1 or 2 needs to know which menu it came from.
     */
    public static final int refresh_btn_id = 10 ;
    public static final int submit_menu_id = 4 ;
    public static final int progresss_menu_id = 5 ;
    public static final int cancel_menu_id = 1 ;
    public static final int previous_menu_id = 2 ;
    public static final int sort_by_alphabetical_menu_id = 1 ;
    public static final int sort_by_distance_menu_id = 2 ;
    public static final int search_menu_id = 0 ;
    public static final int DELETE_ID = 1;
    public static final int SELECTION_ID = 2;
    public static final String GOOGLE_PROJECT_ID  = "YOUR_GOOGLE_PROJECT_ID" ;

    // Parameter types
    public static final String AUDIO_TYPE = "5";
    /**
     * Type codes are the strings "1" to "7", one per kind of input, so they must be compared with
     * equals rather than ==.
     */
    public static final String NOTES_TYPE = "1";
    public static final String RECEIPT_TYPE = "3";
    public static final String PICTURE_TYPE = "2";
    public static final String VIDEO_TYPE = "4";
    public static final String ELAB_QUES_TYPE = "6";
    public static final String WEB_VIEW_TYPE = "7";

    // Question formats
    public static final String QUES_NUMBER_FORMAT = "number";
    public static final String QUES_TEXT_FORMAT = "text";
    public static final String QUES_SIMPLE_TEXT_FORMAT = "formextra_plain";
    public static final String QUES_HIDDEN_FORMAT = "hidden";
    public static final String QUES_TEXT_AREA_FORMAT = "textarea";
    public static final String QUES_INPUT_FORMAT = "input";
    public static final String QUES_MULTIPLE_FORMAT = "choice";
    public static final String QUES_DOLLAR_FORMAT = "dollar";
    public static final String QUES_WEB_LINK_FORMAT = "web_link";
    public static final String QUES_CONTROLLED_SEARCH_FORMAT = "search_trigger";

    // Location and brand of the current activity
    public static String LATITUDE_VAL;
    /**
     * Like LATITUDE_VAL, this starts as null, not as an empty string, and study_brand_id starts at
     * 0, so readers must handle those values until something assigns them.
     */
    public static String LONGITUDE_VAL;
    public static int study_brand_id ;

    //GeoFence
    public static int USER_GEOFENCE_ID = 0;
    public static final String USER_GEOFENCE_ID_KEY = "user_geofence_id";
    public static int USER_GEOFENCE_ID_VAL;

    // Receipt upload states
    public final static int UPLOADING_STARTED = 1 ;
    /**
     * Upload states 1 to 6 overlap numerically with the receipt status codes below, so an int
     * alone does not say which set it belongs to.
     */
    public final static int UPLOADING_PROCESSING = 2 ;
    public final static int UPLOADING_ERROR = 3 ;
    public final static int UPLOADING_COMPLETED = 4 ;
    public final static int UPLOADING_FINISHED = 5 ;
    public final static int UPLOADING_STATUS = 6 ;


    /**
     * Receipt status codes run from 1 to 8 with no gaps.
     */
    public final static int STATUS_PROCESSING_RECEIPT_ONE = 1 ;
    public final static int STATUS_PROCESSING_RECEIPT =2 ;
    public final static int STATUS_PROBLEM_WITH_RECEIPT = 3 ;
    public final static int STATUS_VALIDATE_RECEIPT = 4 ;
    public final static int STATUS_PROCESSING_RECEIPT_FIVE = 5 ;
    public final static int STATUS_RECEIPT_ACCEPTED = 6 ;
    public final static int STATUS_ADMIN_REVIEW_PROCESSING_RECEIPT_SEVEN = 7 ;
    public final static int STATUS_NO_RECEIPT = 8 ;

    /**
     * Purchase receipt types are the strings "1" to "4"; NO_RECEIPT_TYPE takes "3", between the
     * later and email options.
     */
    public final static String PURCHASE_ADD_RECEIPT_LATER_TYPE = "2" ;
    public final static String PURCHASE_ADD_RECEIPT_NOW_TYPE = "1" ;
    public final static String PURCHASE_FORWARD_EMAIL_RECEIPT_TYPE = "4" ;
    public final static String NO_RECEIPT_TYPE = "3" ;

    public final static String NAVIGATION_NOTIFICATION = "notification";

    /**
     * Each constant carries its own id, and the ids 3, 1, 2 do not follow declaration order, so
     * ordinal() gives 0, 1, 2 for BRAND, NONE, GPS and must not stand in for id.
     */
    public static enum BrandType {
        BRAND(3), NONE(1), GPS(2);
        public final int id;
        private BrandType(int id) {
            this.id = id;
        }
    }
    /**
     * Separate from the "locale" entry used by setLocaleValue and getLocaleValue; nothing in this
     * class keeps the two in step.
     */
    public static String LOCALE = "en_US";

    // Used to validate email addresses
    public static final Pattern REGEX_EMAIL_VALIDATION_PATTERN = Pattern.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$");

    static final String TAG = "PreferencesHelper";

    /**
     * Name of the main preferences file; every read and write in this class goes to it in private
     * mode, except those for the device token.
     */
    public static final String PREFERENCESNAME = "FENVALIO";
    public static final String ACTIVITY_MODEL_KEY = "ActivityModel";
    public static String RECEIPT_MODEL_KEY = "receiptModel";
    /**
     * Separate file for the device token, so OnReset, which writes only to the main file, leaves
     * the token in place.
     */
    public static final String DEVICETOKENPREFERENCESNAME = "DeviveToken";

    public static final String USERNAMEKEY = "username";
    public static final String PASSWORDKEY = "password";
    public static final String USERIDKEY = "userid";
    public static final String LOGGEDINKEY = "loggedin";
    public static final String APISERVERHOSTKEY = "serverhost";
    public static final String APIPORTKEY = "apiport";
    public static final String APIURLKEY = "apiurl";
    public static final String DEVICEIDKEY = "deviceid";
    public static final String LOGIN_TIME_KEY = "login_time";
    public static final String DEVICE_TOKEN_KEY = "token";
    public static final String KEY_IS_CONTROLLED_SEARCH = "ControlledSearch";

    public static final String USER_STUDY_ID_KEY = "study_id";
    public static final String USER_TIME_ZONE_KEY = "time_zone";
    public static final String URL_KEY = "url";
    public static final String APIHTTP_VAL = "https://";
    public static final String USER_EMAIL_KEY = "useremail";
    public static final String KEY_TO_NAVIGATE_URL = "GoogleSearch";
    /**
     * In-memory copies of stored values; they start empty and hold stored data only after OnCreate
     * or onCreateToken has run.
     */
    public static String DEVICE_TOKEN_VALUE = "";
    public static String USERNAME_VAL = "";
    public static String PASSWORD_VAL = "";
    public static String USER_EMAIL_VAL = "";
    public static String USERID_VAL = "";
    public static String LOGIN_TIME_VAL = "";
    public static String USER_STUDY_ID_VAL = "";
    public static String USER_TIME_ZONE_VAL = "";
    public static boolean LOGGED_IN_VAL = false;
    /**
     * This default applies only until OnCreate runs: OnCreate replaces it with an empty string
     * when no host has been stored.
     */
    public static String APISERVERHOST_VAL = "app.retailstudy.example/api";
    public static int APIPORT_VAL = 80;
    public static boolean SHOW_TUTORIAL_VAL = true;
    public static boolean canGetLocationWithGPS = false;
    public static boolean canGetLocationWithNetwork = false;
    /**
     * Read by OnCreate and written by OnReset; saveAll does not store it.
     */
    private final static String EMULATOR_DEVICE_ID_KEY = "emulador.device.id";
    public static String EMULATOR_DEVICE_ID_VAL = "";

    public static final String EXTRA_PARAMS_RESULT_KEY = "ExtraParamsResult";
    public static final String RESULT_JSON_STRING_KEY ="JsonString";
    public static final String RESULT_JSON_DASHBOARD_RESULT_KEY ="dashboard_result";
    public static final String KEY_NAVIGATING_FROM_RECEIPT = "NavigatingFromReceiptDetailScreen";
    public static final String KEY_NAVIGATING_FROM_COLLATERAL = "NavigatingFromCollateral";
    public static final String KEY_TO_LOAD_PDF_RECEIPT = "NavigatingFromReceiptDetailScreenToLoadPDF";

    //Amazon s3 keys
    public final static String S3_ACCESS_KEY = "s3_AccessKey" ;
    public final static String S3_SECRET_ACCESS_KEY = "s3_SecretAccess" ;
    public final static String S3_SESSION_TOKEN_KEY = "s3_SessionToken" ;
    public final static String S3_EXPIRY_DATE_KEY = "s3_ExpiryDate" ;

    /**
     * Filled by OnCreate and persisted only by saveS3Info, not by saveAll.
     */
    public static String S3_ACCESS_VAL = "";
    public static String S3_SECRET_ACCESS_VAL = "";
    public static String S3_SESSION_TOKEN_VAL = "";
    public static String S3_EXPIRY_DATE_VAL = "";

    //key for GPS
    public final static String GEOFENCE_ENABLE_KEY = "geofence_enable";
    public final static String GEOFENCE_UPDATE_THRESHOLD_KEY = "geofence_update_threshold";
    public final static String PICTURE_BUCKET="brandencounter-dev";



    /**
     * Set from login data by Load and stored by saveAll; OnReset puts them back to false and 0.
     */
    public static boolean GEOFENCE_ENABLE_VAL = false;
    public static int GEOFENCE_UPDATE_THRESHOLD_VAL = 0;
    public static boolean isFromGeofence = false;
    public static int sideMenuActiviyArrowPosition = 0;


    //Analytics enable
    public static final boolean IS_FLURRY_ANALYTICS_ENABLED = true;
    public static final boolean IS_GOOGLE_ANALYTICS_ENABLED = true;

    //UA id
    public static String UA_DEVICEID ="";

    //DeviceID
    public static String DEVICEIDVALUE ="";

    /**
     * Reads the main preferences file into the static fields; call it before anything reads those
     * fields, because until then they hold only their initial values. When a key is absent, its
     * default applies: guest credentials, port 80, tutorial shown, geofencing off. Email and the
     * device token are not read here.
     */
    public static void OnCreate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        // An absent host gives an empty string, not the compiled-in default.
        APISERVERHOST_VAL = settings.getString(APISERVERHOSTKEY, "");
        APIPORT_VAL = settings.getInt(APIPORTKEY, 80);
        USERNAME_VAL = settings.getString(USERNAMEKEY, "guest");
        PASSWORD_VAL = settings.getString(PASSWORDKEY, "guest");
        USERID_VAL = settings.getString(USERIDKEY, "");
        LOGGED_IN_VAL = settings.getBoolean(LOGGEDINKEY, false);
        LOGIN_TIME_VAL= settings.getString(LOGIN_TIME_KEY, "");

        USER_STUDY_ID_VAL = settings.getString(USER_STUDY_ID_KEY,"");
        USER_TIME_ZONE_VAL = settings.getString(USER_TIME_ZONE_KEY ,"");
        SHOW_TUTORIAL_VAL = settings.getBoolean(SHOW_TUTORIAL_KEY ,true);
        EMULATOR_DEVICE_ID_VAL = settings.getString(EMULATOR_DEVICE_ID_KEY, "");

        // S3 values come back only if saveS3Info stored them earlier.
        S3_ACCESS_VAL = settings.getString(S3_ACCESS_KEY,"");
        S3_EXPIRY_DATE_VAL = settings.getString(S3_EXPIRY_DATE_KEY,"");
        S3_SECRET_ACCESS_VAL = settings.getString(S3_SECRET_ACCESS_KEY,"");
        S3_SESSION_TOKEN_VAL = settings.getString(S3_SESSION_TOKEN_KEY,"");

        GEOFENCE_ENABLE_VAL = settings.getBoolean(GEOFENCE_ENABLE_KEY ,false);
        GEOFENCE_UPDATE_THRESHOLD_VAL = settings.getInt(GEOFENCE_UPDATE_THRESHOLD_KEY ,0);

        USER_GEOFENCE_ID_VAL = settings.getInt(USER_GEOFENCE_ID_KEY ,0);

    }

    /**
     * Loads the device token from its own file; an absent entry gives an empty string.
     */
    public static void onCreateToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
       DEVICE_TOKEN_VALUE = settings.getString(DEVICE_TOKEN_KEY, "");
    }

    /**
     * Writes DEVICE_TOKEN_VALUE to the token file, so set the field first; commit writes to disk
     * before returning, and its boolean result is ignored.
     */
    public static void saveToken(Context context) {
     SharedPreferences settings = context.getSharedPreferences(DEVICETOKENPREFERENCESNAME,Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(DEVICE_TOKEN_KEY, DEVICE_TOKEN_VALUE);
        editor.commit();
    }

    /**
     * Copies the user's email, study id, time zone and geofence settings into the fields without
     * saving them; saveAll persists them later. userData.studyGeofencing must be non-null, or the
     * geofence lines throw NullPointerException.
     */
    public static void Load(LoginData userData)
    {
        USER_EMAIL_VAL = userData.email;
        USER_STUDY_ID_VAL =  userData.user_study_id ;
        USER_TIME_ZONE_VAL = userData.timezone;
        USER_EMAIL_VAL = userData.email;
        GEOFENCE_ENABLE_VAL = userData.studyGeofencing.enabled ;
        GEOFENCE_UPDATE_THRESHOLD_VAL = userData.studyGeofencing.updateThreshold ;
    }

    /**
     * Changes only the in-memory id; it reaches storage at the next saveAll.
     */
    public static void setGeofenceID(int userGeofencID)
    {
        USER_GEOFENCE_ID_VAL = userGeofencID;
    }
    /**
     * Updates only the time zone and email from the settings data and leaves the other fields as
     * they were; nothing is saved here.
     */
    public static void Load(SettingsModel settingsData)
    {
        USER_TIME_ZONE_VAL = settingsData.timezone;
        USER_EMAIL_VAL = settingsData.email;
    }

    /**
     * Delegates to saveAll, so the fields are stored first and the cache directory is deleted
     * afterwards.
     */
    public static void OnTerminate(Context context) {
        saveAll(context);
    }

    /**
     * Writes one string straight to the main file without touching the static fields, so the
     * matching field changes only on the next OnCreate. If the key is one that saveAll writes, the
     * next saveAll overwrites it with the field's value.
     */
    public static void setPreferenceValue(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Stores the locale under the fixed key "locale" in the main file.
     */
    public static void setLocaleValue(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString("locale" , value);
        editor.commit();
    }

    /**
     * Returns an empty string when no locale has been stored.
     */
    public static String getLocaleValue(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return settings.getString("locale", "");
    }

    /**
     * Int version of the string setter, with the same rule: static fields are not updated, and
     * saveAll may overwrite keys they share.
     */
    public static void setPreferenceValue(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Writes the session, server and geofence fields in one commit, then removes the cache
     * directory. S3 values, the token and the emulator id are not written here, so they keep their
     * stored values.
     */
    public static void saveAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();

        editor.putString(APISERVERHOSTKEY, APISERVERHOST_VAL);
        editor.putInt(APIPORTKEY, APIPORT_VAL);
        editor.putString(USERNAMEKEY, USERNAME_VAL);
        editor.putString(USER_EMAIL_KEY, USER_EMAIL_VAL);
        editor.putString(PASSWORDKEY, PASSWORD_VAL);
        editor.putString(USERIDKEY, USERID_VAL);
        editor.putString(LOGIN_TIME_KEY, LOGIN_TIME_VAL);
        editor.putBoolean(LOGGEDINKEY, LOGGED_IN_VAL);
        editor.putString(USER_STUDY_ID_KEY, USER_STUDY_ID_VAL);
        editor.putString(USER_TIME_ZONE_KEY, USER_TIME_ZONE_VAL);
        editor.putBoolean(SHOW_TUTORIAL_KEY, SHOW_TUTORIAL_VAL);
        editor.putBoolean(GEOFENCE_ENABLE_KEY, GEOFENCE_ENABLE_VAL);
        editor.putInt(GEOFENCE_UPDATE_THRESHOLD_KEY, GEOFENCE_UPDATE_THRESHOLD_VAL);
        editor.putInt(USER_GEOFENCE_ID_KEY, USER_GEOFENCE_ID_VAL);
        // commit blocks until the values are on disk, so they are stored before the cache deletion
        // below starts.
        editor.commit();


        // Runs after the commit; any failure during deletion is swallowed inside DeleteCache and
        // does not affect the saved values.
        DeleteCache(context);
    }

    /**
     * Restores guest credentials and logged-out defaults in memory, writes them to the main file,
     * then prunes cache files and clears cookies. Host, port, email and emulator id are written
     * back unchanged. Study id, time zone and geofence id are neither reset nor rewritten, so
     * their stored values remain.
     */
    public static void OnReset(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        USERNAME_VAL = "guest";
        PASSWORD_VAL = "guest";
        USERID_VAL = "";
        LOGIN_TIME_VAL = "";
        LOGGED_IN_VAL = false;
        SHOW_TUTORIAL_VAL = true;
        GEOFENCE_ENABLE_VAL = false;
        GEOFENCE_UPDATE_THRESHOLD_VAL = 0;

        // Save the reset values (preserve other data such as API server info)
        editor.putString(APISERVERHOSTKEY, APISERVERHOST_VAL);
        editor.putInt(APIPORTKEY, APIPORT_VAL);
        editor.putString(USERNAMEKEY, USERNAME_VAL);
        editor.putString(USER_EMAIL_KEY, USER_EMAIL_VAL);
        editor.putString(PASSWORDKEY, PASSWORD_VAL);
        editor.putString(LOGIN_TIME_KEY, LOGIN_TIME_VAL);
        // OnReset is the only method in this class that stores the emulator id.
        editor.putString(EMULATOR_DEVICE_ID_KEY, EMULATOR_DEVICE_ID_VAL);
        editor.putString(USERIDKEY, USERID_VAL);
        editor.putBoolean(LOGGEDINKEY, LOGGED_IN_VAL);
        editor.putBoolean(SHOW_TUTORIAL_KEY, SHOW_TUTORIAL_VAL);
        editor.putBoolean(GEOFENCE_ENABLE_KEY, GEOFENCE_ENABLE_VAL);
        editor.putInt(GEOFENCE_UPDATE_THRESHOLD_KEY, GEOFENCE_UPDATE_THRESHOLD_VAL);
        editor.commit();

        // With 0 days the cutoff is the current time, so every file last modified before now is
        // deleted, along with every directory that this leaves empty.
        clearCache(context,0);

    }

    /**
     * Deletes cache files older than numDays and logs the counts. It then removes all WebView
     * cookies, whatever numDays is.
     */
    public static void clearCache(Context context, int numDays) {
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));

        // createInstance sets up cookie syncing, which older Android versions need before
        // CookieManager is used.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Deletes the whole cache directory, including the directory itself, and ignores any
     * exception; it does nothing when getCacheDir returns null or something that is not a
     * directory.
     */
    public static void DeleteCache(Context context)
    {
        try
        {
            File d = context.getCacheDir();
            if ( d != null )
            {
                if ( d.isDirectory() )
                {
                    DeleteDirectories(d);
                }
            }
        }
        catch( Exception e )
        {
        }
    }
    /**
     * Deletes d and everything below it, children first, because File.delete fails on a non-empty
     * directory. It returns false at the first child that cannot be deleted, leaving the rest,
     * while siblings already removed stay removed. Example: for d holding a/ with b.txt, it
     * deletes b.txt, then a, then d.
     */
    public static boolean DeleteDirectories(File d)
    {
        String[] children = d.list();

        // list() returns null for plain files
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                /*
                * Recurse on all files and folders first, so that the bottom is reached before any deletes occur
                * */
                boolean success = DeleteDirectories(new File(d, children[i]));

                // A child that remains means d cannot be emptied, so deleting d would fail anyway.
                if (!success)
                {

                    return false;
                }
            }
        }
        // For a plain file this is the only step, since list() returned null.
        return d.delete();
    }

    /**
     * Deletes files and directories under dir that were last modified more than numDays days ago,
     * and keeps dir itself. The returned count of successful deletions includes those made in
     * subdirectories. Any exception ends the walk and is logged, and the count so far is returned.
     */
    static int clearCacheFolder(final File dir, final int numDays) {

        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                // listFiles returns null if the directory cannot be read; the resulting
                // NullPointerException lands in the catch below.
                for (File child:dir.listFiles()) {

                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                        // numDays * DAY_IN_MILLIS is long arithmetic because DAY_IN_MILLIS is a
                        // long; for 7 days the cutoff is now minus 604,800,000 ms. A directory
                        // counts only if its recursion emptied it; delete fails on a non-empty
                        // directory and nothing is added.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
            catch(Exception e) {
                Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /**
     * Writes the four S3 values to the main file in one commit; OnCreate reads them back, and
     * saveAll and OnReset leave them alone.
     */
    public static void saveS3Info(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();

        editor.putString(S3_ACCESS_KEY , S3_ACCESS_VAL);
        editor.putString(S3_SECRET_ACCESS_KEY , S3_SECRET_ACCESS_VAL);
        editor.putString(S3_SESSION_TOKEN_KEY , S3_SESSION_TOKEN_VAL);
        editor.putString(S3_EXPIRY_DATE_KEY , S3_EXPIRY_DATE_VAL);

        editor.commit();
    }
}
