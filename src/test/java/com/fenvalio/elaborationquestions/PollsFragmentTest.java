/*
 * Robolectric test that reaches the polls fragment through the side menu and walks a three-page
 * poll to submission. Polls 1 and 3 are seeded as answered, so the expected `[1,3,2]` shows poll 2
 * being taken. Two pages start other activities; the test takes each started intent from the
 * activity's shadow and feeds back a faked result, which is what moves the poll to its next page.
 * The main looper is idled after each step so posted UI work runs before the assertions.
 */
package com.fenvalio.elaborationquestions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenvalio.AppTestCase;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.jsonmodels.dashboard.DashBoardData;
import com.fenvalio.jsonmodels.dashboard.PollsData;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.fragments.PollsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PollsFragmentTest extends AppTestCase {

    @Test
    public void pollFromDrawerOpensItsPagesAndSubmits() throws Exception {
        logIn();
        // The test keeps this array and later waits for its size to reach 3, so the app's answer
        // is expected to land in this same array.
        JsonArray answered = server.study().list("participants").get(0).getAsJsonObject().getAsJsonArray("answered_polls");
        answered.add(1);
        answered.add(3);
        SideMenuParentActivity activity = Robolectric.buildActivity(SideMenuParentActivity.class).setup().get();
        // Runs the work the dashboard posted during setup before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        if (DashboardModel.Instance().getDashboardData() == null) {
            // What the dashboard's polls row needs, until the dashboard has loaded.
            DashBoardData dashboard = new DashBoardData();
            dashboard.has_active_study = true;
            dashboard.pollsData = new PollsData();
            // One new poll, so the polls row has something to open.
            dashboard.pollsData.polls_new = 1;
            DashboardModel.Instance().setDashboardData(dashboard);
        }
        // A bare `View` stands in for the tapped menu row.
        activity.sideMenuItemClick(SideMenuParentActivity.SIDEMENU_POLLS, new View(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // The polls menu item replaces the content frame with `PollsFragment`.
        assertEquals(PollsFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        QuestionScreen screen = new QuestionScreen(activity.getWindow().getDecorView());
        waitFor("the poll", () -> screen.shown() != null);
        assertEquals("Have a look at this week's offers.", screen.title());
        ShadowActivity shadow = shadowOf(activity);
        screen.click("Open the offers page");
        // The offers page is opened as another activity; returning `RESULT_OK` for it is what lets
        // the poll move on.
        Intent page = shadow.getNextStartedActivity();
        shadow.receiveResult(page, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("* Search for a plant-based milk and open the one you would buy.", screen.title());
        screen.click("Search for oat milk");
        Intent search = shadow.getNextStartedActivity();
        // The search page receives its query through the `GoogleSearch` extra.
        assertEquals("oat milk", search.getStringExtra("GoogleSearch"));
        // The search page returns its outcome as JSON in the `jsondata` extra; here it reports
        // `firstLinkClick` as "0".
        shadow.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("jsondata", "{\"firstLinkClick\":\"0\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Why that one?", screen.title());
        assertEquals("Submit", screen.button());
        // Fills the first visible text box on the final page, then submits.
        screen.type(0, "Cheapest.").next();
        waitFor("the poll to be answered", () -> answered.size() == 3);
        // Poll 2 is appended after the seeded 1 and 3, not sorted in.
        assertEquals(JsonParser.parseString("[1,3,2]"), answered);
    }
}
