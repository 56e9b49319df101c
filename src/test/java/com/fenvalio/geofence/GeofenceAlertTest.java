/*
 * Robolectric tests of the geofence visit flow. After logging in, watching starts and the device
 * is placed at the shops, and the transition the watch produced is then triggered. When the
 * dashboard is the top task the alert activity starts directly. Otherwise the app posts a
 * notification, and the dashboard opened from that notification starts the alert. Dismissing or
 * continuing records a completion under the participant's first `user_geofences` entry. Continuing
 * leads to a store list, where one store starts its activity screen and the other its poll.
 * Because started activities are only recorded, each step takes the recorded intent and builds
 * that activity itself.
 */
package com.fenvalio.geofence;

import static com.fenvalio.geofence.GeofenceWatchTest.SHOPS_LAT;
import static com.fenvalio.geofence.GeofenceWatchTest.SHOPS_LNG;
import static com.fenvalio.geofence.GeofenceWatchTest.transition;
import static com.fenvalio.geofence.GeofenceWatchTest.trigger;
import static com.fenvalio.geofence.GeofenceWatchTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalio.AppTestCase;
import com.fenvalio.activity.GeoFenceAlertActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.geofencestorelist.GeofenceStoreListActivity;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerData;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class GeofenceAlertTest extends AppTestCase {

    /**
     * The same text is expected in the alert dialog, in the notification and in the trigger data.
     */
    static final String MESSAGE = "Are you shopping at Green Grocer Market or Corner Deli right now?";

    /** The participant walks up to the shops while the app watches; returns the first transition. */
    private Intent enterTheShops() throws Exception {
        logIn();
        watch();
        deviceAt(SHOPS_LAT, SHOPS_LNG);
        return transition();
    }

    private static Intent nextStartedActivity(Class<?> activity) {
        // Started activities are recorded on the application's shadow, and the test waits because
        // the start can happen later. `getNextStartedActivity` removes the intent it returns, so
        // each call yields the next start in order.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(activity.getSimpleName(), () -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The alert as the app opens it when it is in front. */
    private GeoFenceAlertActivity alert() throws Exception {
        Intent transition = enterTheShops();
        // A running-task list with the dashboard on top makes the app look as if it is in front;
        // it is set before `trigger` so the alert path is taken rather than the notification.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), SideMenuParentActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(List.of(task));
        trigger(transition);
        Intent alert = nextStartedActivity(GeoFenceAlertActivity.class);
        // Builds the recorded alert intent into a running activity, since it was only recorded
        // when started.
        return Robolectric.buildActivity(GeoFenceAlertActivity.class, alert).setup().get();
    }

    private JsonObject visit() {
        // Completions for the visit are stored under the first participant's first geofence.
        return server.study().list("participants").get(0).getAsJsonObject()
                .getAsJsonArray("user_geofences").get(0).getAsJsonObject();
    }

    /**
     * Unlike `QuestionScreen.find`, this matches a substring, includes text boxes and does not
     * skip hidden views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void triggerWithAppInFrontOpensTheAlert() throws Exception {
        alert();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(MESSAGE, ((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Yes, record it", ((TextView) dialog.findViewById(R.id.btnOk)).getText().toString());
        assertEquals("Not now", ((TextView) dialog.findViewById(R.id.btnCancel)).getText().toString());
    }

    @Test
    public void triggerInBackgroundNotifiesAndDashboardOpensTheAlert() throws Exception {
        trigger(enterTheShops());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MESSAGE, shadowOf(notification).getContentText().toString());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The notification's pending intent may hold several intents; the last one, the dashboard,
        // is the one checked and launched.
        Intent dashboard = opens[opens.length - 1];
        assertEquals(SideMenuParentActivity.class.getName(), dashboard.getComponent().getClassName());

        // Launching the dashboard with the notification's intent is what makes it start the alert.
        Robolectric.buildActivity(SideMenuParentActivity.class, dashboard).setup();
        Intent alert = nextStartedActivity(GeoFenceAlertActivity.class);
        assertEquals(MESSAGE, ((GeofenceTriggerData) alert.getSerializableExtra("GEOFENCE_DATA")).message);
    }

    @Test
    public void dismissIsRecorded() throws Exception {
        GeoFenceAlertActivity alert = alert();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        waitFor("the alert to close", alert::isFinishing);
        JsonObject completion = visit().getAsJsonArray("completions").get(0).getAsJsonObject();
        assertTrue(completion.get("was_dismissed").getAsBoolean());
        // Cancel records the completion as dismissed, against geofence 1.
        assertEquals(1, completion.get("user_geofence_id").getAsInt());
    }

    /** Continue, then the store list as the alert opens it. */
    private GeofenceStoreListActivity storeList() throws Exception {
        alert();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent list = nextStartedActivity(GeofenceStoreListActivity.class);
        return Robolectric.buildActivity(GeofenceStoreListActivity.class, list).setup().get();
    }

    @Test
    public void continueListsTheStoresAndAStoreOpensItsActivity() throws Exception {
        GeofenceStoreListActivity list = storeList();
        ListView stores = (ListView) list.findViewById(R.id.lvGeofenceStore);
        // The list holds the two stores named in the message.
        assertEquals(2, stores.getAdapter().getCount());
        View row = stores.getAdapter().getView(0, null, stores);
        assertEquals("Green Grocer Market", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("210 Fifth Ave\nNew York, NY 10010",
                ((TextView) row.findViewById(R.id.txt_address)).getText().toString());

        stores.performItemClick(row, 0, 0);
        // The first store starts `CollateralActivity` with a model for activity 1 ("Shopping
        // trip") and store 31.
        ActivityModel model = (ActivityModel) nextStartedActivity(CollateralActivity.class)
                .getSerializableExtra("ActivityModel");
        assertEquals(1, model.getSelectedActivity().id);
        assertEquals("Shopping trip", model.getActivityName());
        assertEquals(31, model.getSelectedStoreORBrand().id);
        assertEquals("Green Grocer Market", model.getSelectedStoreORBrand().name);
    }

    @Test
    public void pollStoreAsksItsPoll() throws Exception {
        GeofenceStoreListActivity list = storeList();
        ListView stores = (ListView) list.findViewById(R.id.lvGeofenceStore);
        // The second store, Corner Deli, starts its poll instead. Its completion records brand 32
        // and is not marked dismissed.
        stores.performItemClick(stores.getAdapter().getView(1, null, stores), 1, 0);
        Intent poll = nextStartedActivity(PollsElabQuestionsActivity.class);
        PollsElabQuestionsActivity questions = Robolectric.buildActivity(PollsElabQuestionsActivity.class, poll)
                .setup().get();
        waitFor("the poll's question", () -> shows(questions.getWindow().getDecorView(),
                "What brought you to Corner Deli today?"));
        JsonObject completion = visit().getAsJsonArray("completions").get(0).getAsJsonObject();
        assertEquals(32, completion.get("study_brand_id").getAsInt());
        assertFalse(completion.get("was_dismissed").getAsBoolean());
    }
}
