/*
 * Drives LoginActivity through its fields and buttons against the fake server. It checks the
 * stored login state, the input error alerts, the language choice and the help pages. Each call to
 * login builds a fresh activity, so one test can try several inputs in turn. A successful login is
 * seen by waiting for the activity it starts, because the server's reply comes back
 * asynchronously.
 */
package com.fenvalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvalio.AppTestCase;
import com.fenvalio.commons.WebViewDialog;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_field)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresLoginAndOpensDashboard() {
        LoginActivity activity = login(PHONE, PASSWORD);
        // peek leaves the intent in place, so the next line can still take it.
        waitFor("the dashboard", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SideMenuParentActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is told which tutorial overlay to show.
        assertEquals("1", next.getStringExtra("tutorial_overlay_id"));
        assertTrue(PreferenceHelper.LOGGED_IN_VAL);
        assertEquals("pat.shopper@example.com", PreferenceHelper.USER_EMAIL_VAL);
        // A successful login stores the login flag, the user's email and the study's geofencing
        // switch.
        assertTrue(PreferenceHelper.GEOFENCE_ENABLE_VAL);
    }

    @Test
    public void wrongPasswordShowsServersRefusal() {
        LoginActivity activity = login(PHONE, "wrong");
        assertEquals(activity.getString(R.string.unauthorised_user_text), alertMessage());
        // A refused login leaves the user logged out.
        assertFalse(PreferenceHelper.LOGGED_IN_VAL);
    }

    @Test
    public void emptyFieldsShowInputErrors() {
        // Resource strings read from this first activity are the same for the fresh activities
        // that the later calls build.
        LoginActivity activity = login("", "");
        assertEquals(activity.getString(R.string.username_password_both_empty_text), alertMessage());
        login("", PASSWORD);
        assertEquals(activity.getString(R.string.username_empty_text), alertMessage());
        // A ten-digit phone number is a phone number, however large.
        login(PHONE, "");
        assertEquals(activity.getString(R.string.password_empty_text), alertMessage());
        login("pat", "");
        // "pat" with an empty password gets the mobile error rather than the password one, so the
        // phone format is checked before the password.
        assertEquals(activity.getString(R.string.invalid_mobile_text), alertMessage());
    }

    @Test
    public void chosenLanguageIsStoredAndSent() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner language = (Spinner) activity.findViewById(R.id.spinner_language);
        // Position 1 of the language spinner is fr_CA.
        language.setSelection(1);
        // Idling the main looper runs the spinner's selection callback, which stores the locale
        // before the login is sent.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.username_field)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.password_field)).setText(PASSWORD);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor("the login", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("fr_CA", PreferenceHelper.getLocaleValue(activity));
        // The login is the first request the server saw, and it carries the chosen locale in
        // x-accept-language.
        assertEquals("fr_CA", server.requests().get(0).headers.get("x-accept-language"));
    }

    @Test
    public void forgotPasswordAndNotRegisteredOpenTheirPages() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_forgotpassword).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewDialog.class.getName(), page.getComponent().getClassName());
        WebViewDialog dialog = Robolectric.buildActivity(WebViewDialog.class, page).setup().get();
        WebView web = (WebView) dialog.findViewById(R.id.webview);
        // The dialog loads exactly the url extra it was given.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(page.getStringExtra("url").contains("resetting/request"));

        activity.findViewById(R.id.btn_notRegistered).performClick();
        // The first page's intent was already taken, so this returns the intent from the second
        // click.
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewDialog.class.getName(), page.getComponent().getClassName());
        assertNotNull(page.getStringExtra("url"));
    }
}
