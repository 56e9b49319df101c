/*
 * Exercises the notification list in both places it appears, against the fake server's six
 * notifications: the side-menu NotificationsFragment, and NotificationActivity opened from a push.
 * The helpers build row views straight from the list adapter and tap them, then read the screen
 * each row starts and the ActivityModel it carries. The server's notification records show whether
 * a tap marked one read. In these fixtures the row at position p is notification p+1, so row 2 is
 * id 3 and row 5 is id 6. The last row offers an app rating, and both possible answers are kept on
 * the participant.
 */
package com.fenvalio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Study;

import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.receiptvalidation.ReceiptDetailsActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.fenvalio.sidemenu.fragments.NotificationsFragment;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationsTest extends SideMenuTestCase {

    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a fresh row from its current data, so
        // reads taken after a reload see the new state.
        return list.getAdapter().getView(position, null, list);
    }

    private static String message(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.rowSectionTitle)).getText().toString();
    }

    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.rowSectionTitle)).getCurrentTextColor();
    }

    private boolean isRead(int id) {
        // Looks the notification up by id in the server's study data, so the result reflects what
        // the app reported.
        return Study.byId(server.study().list("notifications"), id).get("is_read").getAsBoolean();
    }

    private ListView notificationsFromSideMenu(SideMenuParentActivity activity) {
        ListView list = ((NotificationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getListView();
        // The fragment fills its list asynchronously; six rows means the full fixture list has
        // arrived.
        waitFor("the notifications", () -> list.getAdapter().getCount() == 6);
        return list;
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        row(list, position).performClick();
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ActivityModel model(Intent intent) {
        return (ActivityModel) intent.getSerializableExtra("ActivityModel");
    }

    @Test
    public void sideMenuListsNotificationsAndTapMarksReadAndOpensLink() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_NOTIFICATIONS);
        ListView list = notificationsFromSideMenu(activity);
        // Unread rows are drawn gray and read rows white.
        int unread = activity.getResources().getColor(R.color.gray);
        int read = activity.getResources().getColor(R.color.white);
        assertEquals("Please check the items read from your receipt.", message(list, 2));
        assertEquals(unread, color(row(list, 2)));
        assertEquals(read, color(row(list, 4)));

        Intent next = tap(activity, list, 2);
        assertEquals(ReceiptDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 links to the receipt details for activity log 103.
        assertEquals(103, model(next).getActivityLogObject().getActivityLogId());
        waitFor("the read mark", () -> isRead(3));
        // The list is fetched again after the read mark, and row 2 must then be drawn as read.
        waitFor("the reloaded list", () -> list.getAdapter().getCount() == 6 && color(row(list, 2)) == read);
    }

    @Test
    public void pushTapOpensTheListWhoseRowsOpenTheirScreen() throws Exception {
        openDashboard();
        // As GCMNotificationIntentService's notification starts it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();
        ListView list = activity.getListView();
        waitFor("the notifications", () -> list.getAdapter().getCount() == 6);

        Intent next = tap(activity, list, 3);
        assertEquals(ReceiptCaptureActivity.class.getName(), next.getComponent().getClassName());
        // The receipt capture screen gets media upload id "101" as a string.
        assertEquals("101", model(next).getMediaUploadSubmittedID());
        waitFor("the read mark", () -> isRead(4));
        int read = activity.getResources().getColor(R.color.white);
        waitFor("the reloaded list", () -> list.getAdapter().getCount() == 6 && color(row(list, 3)) == read);
    }

    @Test
    public void linkScreensRouteToTheirScreens() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_NOTIFICATIONS);
        ListView list = notificationsFromSideMenu(activity);

        Intent polls = tap(activity, list, 4);
        assertEquals(PollsElabQuestionsActivity.class.getName(), polls.getComponent().getClassName());
        // The polls screen is told it was opened from a notification.
        assertTrue(polls.getBooleanExtra("notification", false));
        assertEquals(2, model(polls).getActivityLogObject().getActivityLogId());
        assertNull("a notification without a link opens nothing", tap(activity, list, 0));

        // missing data: the activity's details are fetched first
        row(list, 1).performClick();
        // This row starts its screen only after a server fetch, so the test waits here instead of
        // using tap.
        waitFor("the missing data screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent missing = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissingDataActivity.class.getName(), missing.getComponent().getClassName());
        assertEquals(102, model(missing).getActivityLogObject().getSelectedActivityLog().id);
        // The fetched activity log supplies both the selected log's id and its brand name.
        assertEquals("Corner Grocer", model(missing).getActivityLogObject().getSelectedActivityLog().brandName);
    }

    @Test
    public void rateAnswerIsKeptAndTheOfferStops() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_NOTIFICATIONS);
        ListView list = notificationsFromSideMenu(activity);
        assertEquals("Enjoying the app? Rate it!", message(list, 5));
        row(list, 5).performClick();
        assertEquals("Rate Fenvalio app", alertMessage());
        // The negative button records 1 under key "9"; the positive button, used below, records 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JsonObject ratings = participant();
        // The wait rereads a participant object fetched only once, so it relies on the server
        // updating that object in place.
        waitFor("the answer", () -> ratings.has("app_ratings") && ratings.getAsJsonObject("app_ratings").has("9"));
        assertEquals(1, ratings.getAsJsonObject("app_ratings").get("9").getAsInt());
        // Answering also marks the offer, notification 6, as read.
        assertTrue(isRead(6));
        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_HOME);
        sideMenuIn("en_US");
        // Going home and back reloads the fragment. Five rows show that the answered offer is no
        // longer listed.
        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_NOTIFICATIONS);
        ListView reopened = ((NotificationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getListView();
        waitFor("the list without the offer", () -> reopened.getAdapter().getCount() == 5);

        // Resetting the server restores the fixtures, including the unanswered offer, so the push
        // screen lists six rows again.
        server.reset();
        NotificationActivity push = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView pushList = push.getListView();
        waitFor("the notifications", () -> pushList.getAdapter().getCount() == 6);
        row(pushList, 5).performClick();
        alertMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject rated = participant();
        waitFor("the answer", () -> rated.has("app_ratings") && rated.getAsJsonObject("app_ratings").has("9"));
        assertEquals(2, rated.getAsJsonObject("app_ratings").get("9").getAsInt());
        Intent store = shadowOf(push).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A positive answer also opens the app's store page for this package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + push.getPackageName(), store.getDataString());
    }
}
