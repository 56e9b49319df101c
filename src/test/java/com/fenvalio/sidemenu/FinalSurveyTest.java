/*
 * Checks the two ways into the final survey and what happens before it opens. The first two tests
 * set "final_survey_opens" in the study settings, then reach the survey from the dashboard row or
 * from the drawer row. The phone button must start WebViewActivity with the survey URL. The third
 * test leaves the setting out and expects a disabled drawer row, a toast and no started screen.
 */
package com.fenvalio.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvalio.activity.FinalSurveyActivity;
import com.fenvalio.sidemenu.fragments.FinalSurveyFragment;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FinalSurveyTest extends SideMenuTestCase {

    /**
     * Every test that opens the survey compares the "GoogleSearch" extra against this URL.
     */
    private static final String SURVEY = "https://app.retailstudy.example/survey/final";
    /**
     * tapDashboardRow adds one for the list header, so this is adapter position 4.
     */
    private static final int FINAL_SURVEY_ROW = 3;

    @Test
    public void dashboardRowOffersTheSurveyOnComputerOrPhone() throws Exception {
        // Set before openDashboard so the side menu loads with the survey open.
        settings().addProperty("final_survey_opens", "2024-01-01");
        SideMenuParentActivity activity = openDashboard();
        tapDashboardRow(activity, FINAL_SURVEY_ROW);
        // getNextStartedActivity consumes the intent, so the next read of this shadow sees only
        // later starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalSurveyActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent the dashboard started, so the survey screen gets whatever extras
        // the dashboard put on it.
        FinalSurveyActivity survey = Robolectric.buildActivity(FinalSurveyActivity.class, started).setup().get();
        survey.findViewById(R.id.btn_Survey_From_Laptop).performClick();
        // The laptop button is checked only through its alert, so the next started activity read
        // below comes from the phone button.
        assertEquals(survey.getString(R.string.alert_for_survey_from_laptop_text), alertMessage());
        survey.findViewById(R.id.btn_Survey_From_Phone).performClick();
        Intent web = shadowOf(survey).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SURVEY, web.getStringExtra("GoogleSearch"));
    }

    @Test
    public void drawerRowOpensTheSurveyScreen() throws Exception {
        settings().addProperty("final_survey_opens", "2024-01-01");
        SideMenuParentActivity activity = openDashboard();
        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_FINAL_SURVEY);
        FinalSurveyFragment screen = (FinalSurveyFragment) shownScreen(activity);
        screen.getView().findViewById(R.id.btn_Survey_From_Phone).performClick();
        // Here the survey is a fragment inside the side menu, so the web view is started by the
        // side menu activity itself.
        assertEquals(SURVEY, shadowOf(activity).getNextStartedActivity().getStringExtra("GoogleSearch"));
    }

    @Test
    public void surveyNotOpenYetShowsItsMessage() throws Exception {
        SideMenuParentActivity activity = openDashboard();
        assertFalse(drawerRow(activity, SideMenuParentActivity.SIDEMENU_FINAL_SURVEY).isEnabled());
        tapDashboardRow(activity, FINAL_SURVEY_ROW);
        assertEquals(activity.getString(R.string.final_survey_disable_message), ShadowToast.getTextOfLatestToast());
        // startedActivity only peeks, and null means nothing was started after the toast.
        assertEquals(null, startedActivity(activity));
    }
}
