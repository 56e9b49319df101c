package com.fenvalio.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.settings.SetLanguageActivity;
import com.fenvalio.sidemenu.fragments.SettingFragment;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class LanguageTest extends SideMenuTestCase {

    private static String savedLocale() {
        return PreferenceHelper.getLocaleValue(RuntimeEnvironment.getApplication());
    }

    private String serverLocale() {
        return participant().get("locale").getAsString();
    }

    /**
     * Only the language part, so a configuration locale of fr_CA gives "fr".
     */
    private static String language(android.app.Activity activity) {
        return activity.getResources().getConfiguration().locale.getLanguage();
    }

    /** Picks this spinner position in Settings → Change Language; returns the side menu started again. */
    private SideMenuParentActivity pickInSettings(SideMenuParentActivity activity, int position, String locale) {
        tapDrawerRow(activity, SideMenuParentActivity.SIDEMENU_SETTINGS);
        ListView settings = ((SettingFragment) shownScreen(activity)).getListView();
        // The settings list fills later, so this waits until the adapter has a row at SETLANGUAGE
        // before getView asks for that position.
        waitFor("the settings", () -> settings.getAdapter().getCount() > SettingFragment.SETLANGUAGE);
        settings.getAdapter().getView(SettingFragment.SETLANGUAGE, null, settings).performClick();
        // Settings starts the language screen for a result. The result is handed back further
        // down.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetLanguageActivity.class.getName(), request.intent.getComponent().getClassName());

        SetLanguageActivity setLanguage = Robolectric.buildActivity(SetLanguageActivity.class, request.intent).setup().get();
        ((Spinner) setLanguage.findViewById(R.id.spinner_language)).setSelection(position);
        // the action bar's Submit item
        setLanguage.onOptionsItemSelected(new ActionMenuItem(setLanguage, 0, PreferenceHelper.submit_menu_id, 0, 0, "Submit"));
        // The three checks below run only after SetLanguageActivity has finished its change.
        waitFor("the language change", setLanguage::isFinishing);
        assertEquals(locale, serverLocale());
        assertEquals(locale, savedLocale());
        // substring(0, 2) turns "es_US" into "es" for comparison with the configuration's
        // language.
        assertEquals(locale.substring(0, 2), language(setLanguage));

        // back in the settings the side menu starts again in the new language
        shadowOf(activity).receiveResult(request.intent, 5, null);
        // After the result, the side menu is expected to finish and start a fresh copy of itself.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SideMenuParentActivity.class.getName(), restart.getComponent().getClassName());
        // Replacing the shared controller makes sideMenuIn poll the new side menu rather than the
        // finished one.
        controller = Robolectric.buildActivity(SideMenuParentActivity.class, restart).setup();
        return sideMenuIn(locale);
    }

    /** The dashboard's Activity Log row and the drawer's Settings row. */
    private static void assertTexts(SideMenuParentActivity activity, String activityLog, String settings) {
        // Row 2 is the Activity Log row, which is adapter position 3 after dashboardRow skips the
        // header.
        assertEquals(activityLog, ((TextView) dashboardRow(activity, 2).findViewById(R.id.txt_title)).getText().toString());
        assertEquals(settings, ((TextView) drawerRow(activity, SideMenuParentActivity.SIDEMENU_SETTINGS)
                .findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void settingsLanguageIsSentAndApplied() throws Exception {
        // Spinner positions 1, 2 and 0 give fr_CA, es_US and en_US, and each call starts from the
        // side menu the previous one returned.
        SideMenuParentActivity activity = pickInSettings(openDashboard(), 1, "fr_CA");
        assertEquals("fr", language(activity));
        assertTexts(activity, "Journal des activités", "Paramètres");
        activity = pickInSettings(activity, 2, "es_US");
        assertTexts(activity, "Registro de actividades", "Configuración");
        activity = pickInSettings(activity, 0, "en_US");
        assertTexts(activity, "Activity Log", "Settings");
    }

    @Test
    public void unsupportedSavedLanguageForcesThePicker() throws Exception {
        // Set before the side menu opens, so the dialog tagged "SampleDialog" appears instead of a
        // normal start.
        PreferenceHelper.LOCALE = "de_DE";
        SideMenuParentActivity opened = openDashboard();
        // The dialog is added later, so the test waits for the tag before reading its view.
        waitFor("the language picker", () -> opened.getSupportFragmentManager().findFragmentByTag("SampleDialog") != null);
        View picker = ((DialogFragment) opened.getSupportFragmentManager().findFragmentByTag("SampleDialog")).getView();
        ((Spinner) picker.findViewById(R.id.spinner_language)).setSelection(2);
        picker.findViewById(R.id.btnOk).performClick();

        SideMenuParentActivity activity = sideMenuIn("es_US");
        assertEquals("es_US", serverLocale());
        assertEquals("es_US", savedLocale());
        assertEquals("es", language(activity));
    }

    @Test
    public void savedLanguageIsSentWhenTheServerHasAnother() throws Exception {
        // French was chosen at login; the app started again (LOCALE back to its default)
        PreferenceHelper.LOCALE = "fr_CA";
        logIn();
        // Logging in stored fr_CA. Resetting the static field to en_US leaves only the saved
        // preference holding French when the side menu opens.
        PreferenceHelper.LOCALE = "en_US";
        openSideMenu();

        // The side menu must send the saved fr_CA to the server, then load a dashboard in that
        // locale.
        SideMenuParentActivity activity = sideMenuIn("fr_CA");
        assertEquals("fr_CA", serverLocale());
        assertEquals("fr", language(activity));
    }
}
