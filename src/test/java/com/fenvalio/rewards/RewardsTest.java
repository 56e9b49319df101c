/*
 * Tests that the participant's rewards appear the same way both from the dashboard's row 4, which
 * starts RewardActivity, and from the side menu's rewards item, which shows RewardFragment inside
 * the side-menu activity. A shared check waits for the points text to load and then compares the
 * total and the summary sentence.
 */
package com.fenvalio.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.fenvalio.sidemenu.fragments.RewardFragment;
import com.google.gson.JsonParser;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardsTest extends SideMenuTestCase {

    private static void showsRewards(Activity activity) {
        // The points text starts empty and is filled once the rewards load, so a non-empty value
        // marks the end of loading.
        waitFor("the rewards", () -> !text(activity, R.id.rewardPoints).isEmpty());
        assertEquals("$15.00", text(activity, R.id.rewardPoints));
        assertEquals("You have earned 2 rewards in the Grocery shopping study; $5.00 of it is ready to be paid.",
                text(activity, R.id.rewardText));
    }

    @Test
    public void dashboardRowAndSideMenuShowTheParticipantsRewards() throws Exception {
        // The added $10 reward is not eligible, so it raises the total to $15.00 and the count to
        // two, but the amount ready to be paid stays at $5.00, as asserted.
        server.study().list("rewards").add(JsonParser.parseString(
                "{\"id\": 2, \"isEligible\": false, \"rewardAmount\": \"10\", \"text\": \"Final survey\", \"rewardCurrency\": \"$\"}"));
        SideMenuParentActivity activity = openDashboard();
        tapDashboardRow(activity, 4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
        showsRewards(Robolectric.buildActivity(RewardActivity.class, next).setup().get());

        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_REWARDS);
        assertEquals(RewardFragment.class, shownScreen(activity).getClass());
        showsRewards(activity);
    }
}
