/*
 * Sends a crash report through ACRA's dialog and checks that it reaches the server as participant
 * feedback of type Bug. ACRA's static state is cleared and the app's onCreate runs again, so ACRA
 * sets up on this test's Application. ACRA's configuration is shared by all tests, so the test
 * resets it afterwards.
 */
package com.fenvalio.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvalio.AppTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.acra.ACRA;
import org.acra.ACRAConstants;
import org.acra.CrashReportDialog;
import org.acra.ReportField;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class CrashReportTest extends AppTestCase {

    @After
    public void defaultReportFields() {
        // ACRA's configuration is static, and an empty custom list brings back its default fields,
        // so the filtered set used below does not reach later tests.
        ACRA.getConfig().setCustomReportContent(new ReportField[0]);
    }

    @Test
    public void crashReportReachesTheServerAsBug() throws Exception {
        // ACRA keeps the first Application of the JVM; the app starts again on this test's, as in
        // a fresh process
        for (String field : new String[] {"mApplication", "errorReporterSingleton"}) {
            // Clearing both statics lets ACRA's setup in onCreate run again.
            Field f = ACRA.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
        // Robolectric gives android.os.Build an instance field, on which ACRA's BUILD collector
        // stops; the other fields are collected as on a phone.
        ACRA.getConfig().setCustomReportContent(Arrays.stream(ACRAConstants.DEFAULT_REPORT_FIELDS)
                .filter(field -> field != ReportField.BUILD).toArray(ReportField[]::new));
        logIn();
        // false keeps the application running after the report, so the test can go on.
        ACRA.getErrorReporter().handleException(new IllegalStateException("basket overflow"), false);
        // ACRA asks the participant first (DIALOG mode); OK sends the report
        waitFor("the crash dialog", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, dialog).setup();
        alertMessage();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The feedback array is read once and then polled, so the wait relies on the server
        // appending to this same array.
        JsonArray feedback = server.study().list("participants").get(0).getAsJsonObject().getAsJsonArray("feedback");
        waitFor("the crash report", () -> feedback.size() > 0);
        JsonObject report = feedback.get(0).getAsJsonObject();
        assertEquals("Bug", report.get("type").getAsString());
        assertTrue(report.get("msg").getAsString().contains("IllegalStateException: basket overflow"));
        // The report carries the logged-in participant's e-mail.
        assertEquals("pat.shopper@example.com", report.get("email").getAsString());
    }
}
