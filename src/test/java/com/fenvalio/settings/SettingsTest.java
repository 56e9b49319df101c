/*
 * Tests the settings list and the screens its rows open, all against the test server's participant
 * record. Rows are clicked through adapter views, and each started intent is checked for its
 * target class before that activity is built. Email, password and time zone changes are checked in
 * three places: on the server, in PreferenceHelper's static values, and, for the password, through
 * a real login. The last test submits invalid forms and compares each dialog message with its
 * string resource. It also checks that none of them changed the server record.
 */
package com.fenvalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvalio.activity.AboutUsActivity;
import com.fenvalio.jsonmodels.dashboard.Timezone;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.fenvalio.sidemenu.fragments.SettingFragment;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends SideMenuTestCase {

    private static Intent tapRow(Activity activity, ListView list, int position) {
        // Builds the row's view with no view to reuse and clicks it, as a tap on the list would;
        // the intent it returns is null if the click started nothing.
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Failing here first gives a clear message when the row targets the wrong screen, before
        // Robolectric builds the activity from the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ListView settingsList(ListView list) {
        // The list fills asynchronously; waiting for exactly seven rows keeps the row constants
        // from pointing into a partly filled list.
        waitFor("the settings", () -> list.getAdapter().getCount() == 7);
        return list;
    }

    /** Submits the screen's form and returns the message of the dialog it shows. */
    private static String refusal(Activity activity) {
        // Clearing Robolectric's latest dialog first means alertMessage reads the dialog shown by
        // this submission, not one left over from an earlier check.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(4);
        return alertMessage();
    }

    @Test
    public void sideMenuSettingsChangeEmailAndPasswordAndShowAboutUs() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_SETTINGS);
        ListView list = settingsList(((SettingFragment) shownScreen(activity)).getListView());

        ChangeEmailActivity email = open(tapRow(activity, list, SettingFragment.EDITEMAILID), ChangeEmailActivity.class);
        assertEquals("pat.shopper@example.com", text(email, R.id.txt_current_email));
        type(email, R.id.edt_new_email, "pat.new@example.com");
        shadowOf(email).clickMenuItem(4);
        // The screen finishes only after the change is saved, so isFinishing marks that the server
        // and the preferences can be read.
        waitFor("the new email", email::isFinishing);
        assertEquals("pat.new@example.com", participant().get("email").getAsString());
        assertEquals("pat.new@example.com", PreferenceHelper.USER_EMAIL_VAL);
        // The time zone is still the starting "-5", so the email change sent no other field.
        assertEquals("-5", participant().get("timezone").getAsString());

        ChangePasswordActivity password = open(tapRow(activity, list, SettingFragment.EDITPASSWORD), ChangePasswordActivity.class);
        type(password, R.id.edt_current_password, PASSWORD);
        type(password, R.id.edt_new_password, "carrots7");
        shadowOf(password).clickMenuItem(4);
        waitFor("the new password", password::isFinishing);
        assertEquals("carrots7", participant().get("password").getAsString());
        // The email set just above is unchanged, so changing the password kept the rest of the
        // record.
        assertEquals("pat.new@example.com", participant().get("email").getAsString());
        assertEquals("carrots7", PreferenceHelper.PASSWORD_VAL);
        // Logging in through HttpManager uses the stored PASSWORD_VAL. Resetting it to the old
        // password must then fail, which proves the server now accepts only the new one.
        assertTrue("the next login takes the new password",
                HttpManager.executeGet(new HttpGet(HttpManager.buildURL(PreferenceHelper.PATH_LOGIN))).isTrue());
        PreferenceHelper.PASSWORD_VAL = PASSWORD;
        assertFalse("and no longer the old one",
                HttpManager.executeGet(new HttpGet(HttpManager.buildURL(PreferenceHelper.PATH_LOGIN))).isTrue());

        assertEquals(ChangePhoneActivity.class.getName(),
                tapRow(activity, list, SettingFragment.EDITPHONE).getComponent().getClassName());
        activity.findViewById(R.id.btn_aboutus).performClick();
        AboutUsActivity about = open(shadowOf(activity).getNextStartedActivity(), AboutUsActivity.class);
        assertEquals("Version 1.0 (1)", text(about, R.id.txt_version));
    }

    @Test
    public void timeZoneFromTheDashboardsListAndTheOtherRows() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_SETTINGS);
        ListView list = settingsList(((SettingFragment) shownScreen(activity)).getListView());
        SetTimeZoneActivity zone = open(tapRow(activity, list, SettingFragment.SETTIMEZONE), SetTimeZoneActivity.class);
        // The spinner is filled with the dashboard's time zones, four here, and starts on the
        // participant's current zone.
        Spinner spinner = (Spinner) zone.findViewById(R.id.spinner_timezone);
        assertEquals(4, spinner.getCount());
        assertEquals("Eastern Time (US & Canada)", ((Timezone) spinner.getSelectedItem()).getLabel());
        spinner.setSelection(3);
        // Lets the spinner's selection callback run on the main looper before the form is
        // submitted; otherwise the screen could still hold Eastern Time.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(zone).clickMenuItem(4);
        waitFor("the new time zone", zone::isFinishing);
        assertEquals("-8", participant().get("timezone").getAsString());
        assertEquals("-8", PreferenceHelper.USER_TIME_ZONE_VAL);

        Intent friend = tapRow(activity, list, SettingFragment.TELL_A_FRIEND);
        assertEquals(WebViewActivity.class.getName(), friend.getComponent().getClassName());
        // The "GoogleSearch" extra carries the URL that WebViewActivity is asked to load.
        assertEquals("https://app.retailstudy.example/refer", friend.getStringExtra("GoogleSearch"));
        Intent rate = tapRow(activity, list, SettingFragment.RATEAPP);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());

        // SettingsActivity, which nothing starts, lists the same rows
        SettingsActivity twin = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The twin has its own row constants; the three taps show they point at the same targets
        // as SettingFragment's.
        ListView twinList = settingsList(twin.getListView());
        assertEquals(SetTimeZoneActivity.class.getName(),
                tapRow(twin, twinList, SettingsActivity.SETTIMEZONE).getComponent().getClassName());
        assertEquals(SetLanguageActivity.class.getName(),
                tapRow(twin, twinList, SettingsActivity.SETLANGUAGE).getComponent().getClassName());
        assertEquals("https://app.retailstudy.example/refer",
                tapRow(twin, twinList, SettingsActivity.TELL_A_FRIEND).getStringExtra("GoogleSearch"));
    }

    @Test
    public void inputChecksGiveTheirMessages() throws Exception {
        logIn();
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each refusal fixes one field more than the last, so each message must come from the
        // first rule the form still breaks: both fields empty, then current empty, then a new
        // password of only a space, then a new password equal to the current one.
        assertEquals(password.getString(R.string.currentPassword_newPassword_both_empty_text), refusal(password));
        type(password, R.id.edt_new_password, "carrots7");
        assertEquals(password.getString(R.string.current_password_empty_text), refusal(password));
        type(password, R.id.edt_current_password, PASSWORD);
        type(password, R.id.edt_new_password, " ");
        assertEquals(password.getString(R.string.new_password_empty_text), refusal(password));
        type(password, R.id.edt_new_password, PASSWORD);
        assertEquals(password.getString(R.string.new_password_old_password_not_equal_text), refusal(password));

        ChangeEmailActivity email = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        assertEquals(email.getString(R.string.newemail_empty_text), refusal(email));
        type(email, R.id.edt_new_email, "pat.new@example");
        // "pat.new@example" fails the format check; the next value passes the format but equals
        // the current email, so it gets the "not equal" message.
        assertEquals(email.getString(R.string.new_email_format_text), refusal(email));
        type(email, R.id.edt_new_email, "pat.shopper@example.com");
        assertEquals(email.getString(R.string.new_email_old_email_not_equal_text), refusal(email));
        // The server record still holds the starting password and email, so no refused form was
        // sent.
        assertEquals(PASSWORD, participant().get("password").getAsString());
        assertEquals("pat.shopper@example.com", participant().get("email").getAsString());
    }
}
