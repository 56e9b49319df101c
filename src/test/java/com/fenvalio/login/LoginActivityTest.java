package com.fenvalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenvalio.AppTestCase;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_field)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresLoginAndOpensDashboard() {
        LoginActivity activity = login(PHONE, PASSWORD);
        waitFor("the dashboard", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SideMenuParentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tutorial_overlay_id"));
        assertTrue(PreferenceHelper.LOGGED_IN_VAL);
        assertEquals("pat.shopper@example.com", PreferenceHelper.USER_EMAIL_VAL);
        assertTrue(PreferenceHelper.GEOFENCE_ENABLE_VAL);
    }

    @Test
    public void wrongPasswordShowsServersRefusal() {
        login(PHONE, "wrong");
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.unauthorised_user_text),
                alertMessage());
    }
}
