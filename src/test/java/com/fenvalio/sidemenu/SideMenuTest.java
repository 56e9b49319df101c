/*
 * Covers the drawer's navigation. One test taps each drawer position and checks the fragment shown
 * in content_frame, plus the URL arguments of the shopping list and profile screens. Another
 * checks that back goes from a drawer screen to the dashboard and then finishes the activity. The
 * last checks that a confirmed logout removes the device token on the server, opens LoginActivity
 * and clears the saved login.
 */
package com.fenvalio.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvalio.login.LoginActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.fragments.ActivityLogFragment;
import com.fenvalio.sidemenu.fragments.AddActivityFragment;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.fenvalio.sidemenu.fragments.FinalSurveyFragment;
import com.fenvalio.sidemenu.fragments.HelpFragment;
import com.fenvalio.sidemenu.fragments.InstructionFragment;
import com.fenvalio.sidemenu.fragments.MyShoppingReportFragment;
import com.fenvalio.sidemenu.fragments.NotificationsFragment;
import com.fenvalio.sidemenu.fragments.PollsFragment;
import com.fenvalio.sidemenu.fragments.ProfileWebViewFragment;
import com.fenvalio.sidemenu.fragments.RewardFragment;
import com.fenvalio.sidemenu.fragments.SettingFragment;
import com.fenvalio.sidemenu.fragments.ShoppingListFragment;
import com.google.gson.JsonPrimitive;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SideMenuTest extends SideMenuTestCase {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        // Without this setting the final survey row would not open FinalSurveyFragment, and the
        // check at position 7 would fail.
        settings().addProperty("final_survey_opens", "2024-01-01");
        SideMenuParentActivity activity = openDashboard();
        // The array index is the drawer position, and positions holding null are skipped by the
        // loop and never tapped.
        Class<?>[] screens = {DashboardFragment.class, InstructionFragment.class, null, PollsFragment.class,
                AddActivityFragment.class, ActivityLogFragment.class, NotificationsFragment.class,
                FinalSurveyFragment.class, null, ShoppingListFragment.class, MyShoppingReportFragment.class, null,
                ProfileWebViewFragment.class, RewardFragment.class, SettingFragment.class, HelpFragment.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] != null) {
                // Rows are tapped one after another without going back to the dashboard, so each
                // tap replaces whatever screen the last one showed.
                tapDrawerRow(activity, row);
                assertEquals("row " + row, screens[row], shownScreen(activity).getClass());
            }
        }
        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_MY_SHOPPING_LIST);
        // These two screens get the page to load from their "URL" argument.
        assertEquals("https://app.retailstudy.example/shopping-list", shownScreen(activity).getArguments().getString("URL"));
        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_PROFILE);
        assertEquals("https://app.retailstudy.example/profile", shownScreen(activity).getArguments().getString("URL"));
    }

    @Test
    public void backFromADrawerScreenReturnsToTheDashboard() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_SETTINGS);
        assertEquals(SettingFragment.class, shownScreen(activity).getClass());

        // The first back must swap the settings screen for the dashboard and keep the activity
        // open. Only the second back finishes it.
        activity.onBackPressed();
        assertEquals(DashboardFragment.class, shownScreen(activity).getClass());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutForgetsTheDeviceAndReturnsToLogin() throws Exception {
        // The same token is put in the app's static field and on the server's participant, so the
        // test can see that logout removes it from the server.
        PreferenceHelper.DEVICE_TOKEN_VALUE = "APA91device";
        participant().getAsJsonArray("devices").add("APA91device");
        SideMenuParentActivity activity = openDashboard();

        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_LOGOUT);
        assertEquals(activity.getString(R.string.logout_prompt), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login screen starts only after the logout round trip, so the test waits for it.
        waitFor("the login screen", () -> startedActivity(activity) != null);

        assertEquals(LoginActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
        assertFalse(participant().getAsJsonArray("devices").contains(new JsonPrimitive("APA91device")));
        // This reloads the static fields from preferences, so the two checks below read what
        // logout saved rather than values left in memory.
        PreferenceHelper.OnCreate(RuntimeEnvironment.getApplication());
        assertFalse(PreferenceHelper.LOGGED_IN_VAL);
        assertEquals("guest", PreferenceHelper.USERNAME_VAL);
    }
}
