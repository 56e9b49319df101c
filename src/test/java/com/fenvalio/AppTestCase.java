package com.fenvalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import backend.StandInServer;

import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.login.LoginUseCase;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one backend stand-in per JVM, reset before each test, and the app's
 * own static state (which outlives a test inside Robolectric's sandbox) put back to a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String PHONE = "5551234567";
    public static final String PASSWORD = "basket42";

    protected StandInServer server;

    @Before
    public void startBackend() throws Exception {
        server = StandInServer.start();
        server.reset();
        PreferenceHelper.LOCALE = "en_US";
        PreferenceHelper.DEVICE_TOKEN_VALUE = "";
        DashboardModel.Instance().setDashboardData(null);
    }

    /**
     * Lets the requests and list loads (AsyncTasks) the app started in this test end and their
     * replies land here, not in the next test after its reset (the app's threads and statics
     * outlive a test in Robolectric's sandbox).
     */
    @After
    public void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        while (!(server.quiet(300) && pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs the participant in as LoginActivity does (language, credentials, user/login, stored
     * login), for tests of what comes after the login screen.
     */
    protected void logIn() throws Exception {
        PreferenceHelper.setLocaleValue(RuntimeEnvironment.getApplication(), PreferenceHelper.LOCALE);
        PreferenceHelper.USERNAME_VAL = PHONE;
        PreferenceHelper.PASSWORD_VAL = PASSWORD;
        Result result = new LoginUseCase(null).deserialiseJson(
                HttpManager.executeGet(new HttpGet(HttpManager.buildURL(PreferenceHelper.PATH_LOGIN))));
        assertTrue(result.getMessage(), result.isTrue());
        PreferenceHelper.saveAll(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds; the app's own threads work meanwhile. A
     * condition that throws (a screen still being rebuilt, the stand-in's state changing under the
     * read) is read again until the time is up.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** The message of the latest alert dialog, waiting until one shows. */
    public static String alertMessage() {
        waitFor("an alert dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Plays the device: a GPS fix at these coordinates, 10 s after the previous one. */
    public static void deviceAt(double latitude, double longitude) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent the app started this service with, skipping others (Robolectric only records them). */
    public static Intent startedService(Class<?> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }
}
