package com.fenvalio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.fenvalio.sidemenu.fragments.ProfileFragment;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends SideMenuTestCase {

    private static String selected(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
    }

    private static void filled(Activity activity, String firstName) {
        waitFor("the profile", () -> firstName.equals(text(activity, R.id.editTextFirstname)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JsonObject profile() {
        return participant().getAsJsonObject("profile");
    }

    @Test
    public void sideMenuProfileShowsTheAccountPage() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_PROFILE);
        WebView page = (WebView) activity.findViewById(R.id.webview);
        assertEquals(server.study().settings().get("profile_url").getAsString(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void editorsShowTheProfileAndSubmitChanges() throws Exception {
        logIn();
        ProfileActivity editor = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        filled(editor, "Pat");
        assertEquals("Shopper", text(editor, R.id.editTextLastname));
        assertEquals("1985-04-12", text(editor, R.id.textViewBirthdate));
        assertEquals("Female", selected(editor, R.id.spinnerGender));
        assertEquals("Yes, Cuban", selected(editor, R.id.spinnerHispanic));
        assertEquals("$50,000 to $59,999", selected(editor, R.id.spinnerIncome));

        ((EditText) editor.findViewById(R.id.editTextFirstname)).setText("Patricia");
        ((Spinner) editor.findViewById(R.id.spinnerIncome)).setSelection(5);
        shadowOf(editor).clickMenuItem(4);
        waitFor("the saved profile", editor::isFinishing);
        assertEquals("Patricia", profile().get("firstName").getAsString());
        assertEquals("$60,000 to $69,999", profile().get("householdIncome").getAsString());
        assertEquals("Married", profile().get("maritalStatus").getAsString());

        SideMenuParentActivity host = openSideMenu();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ProfileFragment()).commit();
        filled(host, "Patricia");
        assertEquals("$60,000 to $69,999", selected(host, R.id.spinnerIncome));
        ((Spinner) host.findViewById(R.id.spinnerGender)).setSelection(0);
        shadowOf(host).clickMenuItem(4);
        waitFor("the saved profile", () -> profile().get("gender").getAsInt() == 1);
        assertEquals("Yes, Cuban", profile().get("isHispanic").getAsString());
    }
}
