/*
 * Tests the dashboard and the side-menu drawer against the test server's study and participant
 * records. It checks the days-left count, the message, the row details and which drawer items are
 * enabled, with and without an active study. The tests also cover the new-polls count: answering a
 * poll, reloading after answered polls are cleared, and a reload while another load has already
 * been answered. The last two check the required-polls dialog and that the tutorial overlay stays
 * hidden once tapped.
 */
package com.fenvalio.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.time.format.DateTimeFormatter;

public class DashboardTest extends SideMenuTestCase {

    private static String details(View row) {
        return ((TextView) row.findViewById(R.id.txt_details)).getText().toString();
    }

    @Test
    public void dashboardShowsTheStudysStateAndFillsTheDrawer() throws Exception {
        studyEndsIn(12);
        SideMenuParentActivity activity = openDashboard();

        assertEquals("12", text(activity, R.id.txt_days_left_count));
        assertEquals("Thanks for shopping with us! Record every trip to the store.", text(activity, R.id.txt_message));
        // The polls row counts the study's polls as new when none are answered, so the expected
        // text follows the server's poll list rather than a fixed number.
        assertEquals(server.study().list("polls").size() + " new", details(dashboardRow(activity, 0)));
        assertEquals("Until " + LocalDate.now().plusDays(12).format(DateTimeFormatter.ofPattern("MM/dd")),
                details(dashboardRow(activity, 1)));
        assertEquals("$5", details(dashboardRow(activity, 4)));
        assertEquals("Welcome to the grocery shopping study!",
                DashboardModel.Instance().getDashboardData().latestNotificationDataList.get(0).message);
        // the drawer: new polls open, the final survey is not open yet, rewards show the amount
        assertTrue(drawerRow(activity, SideMenuParentActivity.SIDEMENU_POLLS).isEnabled());
        assertFalse(drawerRow(activity, SideMenuParentActivity.SIDEMENU_FINAL_SURVEY).isEnabled());
        assertEquals("$5", ((TextView) drawerRow(activity, SideMenuParentActivity.SIDEMENU_REWARDS)
                .findViewById(R.id.txt_number)).getText().toString());

        // once the last open poll is answered from the Polls row the dashboard has no new polls
        participant().getAsJsonArray("answered_polls").add(1);
        participant().getAsJsonArray("answered_polls").add(2);
        tapDashboardRow(activity, 0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        PollsElabQuestionsActivity polls = Robolectric.buildActivity(PollsElabQuestionsActivity.class, request).setup().get();
        ArrayList<View> yes = new ArrayList<>();
        // The poll loads asynchronously; the search is repeated until a view with the text "Yes"
        // appears, and the first one found is clicked.
        waitFor("the open poll", () -> {
            polls.getWindow().getDecorView().findViewsWithText(yes, "Yes", View.FIND_VIEWS_WITH_TEXT);
            return !yes.isEmpty();
        });
        yes.get(0).performClick();
        polls.findViewById(R.id.bottom_next_button).performClick();
        waitFor("the poll screen to close", polls::isFinishing);
        // Robolectric does not hand the poll screen's result back by itself; this call delivers it
        // so the dashboard reacts as it would on return.
        shadowOf(activity).receiveResult(request, shadowOf(polls).getResultCode(), shadowOf(polls).getResultIntent());
        waitFor("the dashboard without new polls", () -> "0 new".equals(details(dashboardRow(activity, 0))));
        assertFalse(drawerRow(activity, SideMenuParentActivity.SIDEMENU_POLLS).isEnabled());
    }

    @Test
    public void aReusedPollsRowShowsNewPollsAgain() throws Exception {
        participant().add("answered_polls", JsonParser.parseString("[1, 2, 3]"));
        SideMenuParentActivity activity = openDashboard();
        View row = dashboardRow(activity, 0);
        // All three polls are answered, so the row hides its details and disables its image.
        assertEquals(View.GONE, row.findViewById(R.id.txt_details).getVisibility());
        assertFalse(row.findViewById(R.id.img).isEnabled());

        participant().add("answered_polls", new JsonArray());
        dashboard(activity).onReLoad();
        waitFor("the new polls", () -> "3 new".equals(details(dashboardRow(activity, 0))));
        // the list hands the row it showed before back to the adapter
        ListView list = dashboard(activity).getListView();
        // Adapter position 1 is given the view that dashboardRow returned for index 0. The assert
        // requires the adapter to reuse it, and the two checks after it require the reused view to
        // be set back to visible and enabled.
        assertEquals(row, list.getAdapter().getView(1, row, list));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_details).getVisibility());
        assertTrue(row.findViewById(R.id.img).isEnabled());
    }

    /** Waits until the list loads started so far have had their answer (they run one at a time). */
    private static void loadsAnswered() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
        // every load queued before it. The assert fails if that takes more than 20 seconds.
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        assertTrue(answered.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void aReloadOverAnAnsweredLoadKeepsTheFiveRows() throws Exception {
        SideMenuParentActivity activity = openDashboard();
        DashboardFragment dashboard = dashboard(activity);
        dashboard.onReLoad();
        loadsAnswered();
        // the answered load's rows still wait on the main thread when the next reload cancels it
        dashboard.onReLoad();
        loadsAnswered();
        shadowOf(Looper.getMainLooper()).idle();

        // The data source holds five items while the adapter reports six, and each of the five
        // rows must still be reachable afterwards.
        assertEquals(5, dashboard.getDataSource().getContentArray().size());
        assertEquals(6, dashboard.getListView().getAdapter().getCount());
        for (int row = 0; row < 5; row++) {
            dashboardRow(activity, row);
        }
    }

    @Test
    public void withoutActiveStudyTheStudysRowsAreDisabled() throws Exception {
        studyEndsIn(-1);
        SideMenuParentActivity activity = openDashboard();

        // An end date one day in the past shows as "0" days left, not a negative count.
        assertEquals("0", text(activity, R.id.txt_days_left_count));
        int[] disabled = {3, 4, 5, 7, 9, 10, 13};
        int[] enabled = {0, 1, 6, 12, 14, 15, 16};
        for (int row : disabled) {
            assertFalse("row " + row, drawerRow(activity, row).isEnabled());
        }
        for (int row : enabled) {
            assertTrue("row " + row, drawerRow(activity, row).isEnabled());
        }
        tapDashboardRow(activity, 0);
        assertEquals(activity.getString(R.string.non_assignment_information_message), ShadowToast.getTextOfLatestToast());
        // With no active study the Polls row only shows a toast; nothing is started.
        assertEquals(null, startedActivity(activity));
    }

    @Test
    public void requiredPollsForceTheirDialog() throws Exception {
        settings().addProperty("polls_required", true);
        SideMenuParentActivity activity = openDashboard();

        assertEquals(activity.getString(R.string.polls_required_message), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The polls screen is started after the dialog's button is clicked, possibly not at once,
        // hence the wait before the class is compared.
        waitFor("the polls screen", () -> startedActivity(activity) != null);
        assertEquals(PollsElabQuestionsActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void tutorialOverlayHidesForGoodAfterATap() throws Exception {
        SideMenuParentActivity activity = openDashboard();
        View overlay = activity.findViewById(R.id.overlayImage);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());

        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());

        // PreferenceHelper is set up again from the application before a new dashboard is opened,
        // so the overlay stays hidden for a new activity, not only for the one that was tapped.
        PreferenceHelper.OnCreate(RuntimeEnvironment.getApplication());
        activity = openDashboard();
        assertEquals(View.GONE, activity.findViewById(R.id.overlayImage).getVisibility());
    }
}
