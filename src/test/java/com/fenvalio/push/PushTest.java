/*
 * Drives the push path end to end under Robolectric: a broadcast shaped like a GCM message must
 * start GCMNotificationIntentService, which posts a notification whose content intent opens
 * NotificationActivity. A second test builds the login screen, waits until a device token is
 * stored in PreferenceHelper, logs in with the shared PHONE and PASSWORD, and polls the server's
 * first participant until that token appears among its devices. Both tests use waitFor from
 * AppTestCase to poll for results that arrive asynchronously.
 */
package com.fenvalio.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenvalio.AppTestCase;
import com.fenvalio.login.LoginActivity;
import com.fenvalio.notification.NotificationActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.google.gson.JsonPrimitive;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestCase {

    @Test
    public void pushMessageShowsANotificationThatOpensNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category must be the app's package name for the app's receiver to match; the
        // "default" extra carries the text the notification is expected to show.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("default", "A new poll is waiting for you"));
        waitFor("the push service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent received = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), received.getComponent().getClassName());

        // Robolectric only records service starts, so the service is built and started here by
        // hand with the intent the receiver produced.
        Robolectric.buildService(GCMNotificationIntentService.class, received).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor("the notification", () -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("A new poll is waiting for you", shadowOf(shown).getContentText());

        // Sending the pending intent is what a tap on the notification does; the activity it
        // starts is then read from the application's shadow.
        shown.contentIntent.send();
        assertEquals(NotificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSendsTheGcmTokenToTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The token is filled in asynchronously, so the test waits for it before logging in, then
        // wraps its value so it can be matched against the JSON devices array.
        waitFor("the GCM token", () -> !PreferenceHelper.DEVICE_TOKEN_VALUE.isEmpty());
        ((EditText) login.findViewById(R.id.username_field)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password_field)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        JsonPrimitive token = new JsonPrimitive(PreferenceHelper.DEVICE_TOKEN_VALUE);
        waitFor("the device on the server", () -> server.study().list("participants").get(0).getAsJsonObject()
                .getAsJsonArray("devices").contains(token));
    }
}
