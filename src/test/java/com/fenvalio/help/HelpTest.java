/*
 * Sends help messages through the form that both the side-menu help screen and ContactUsDialog
 * build, and checks what reaches the fake server's participant. The helpers reach the widgets by
 * child position under R.id.linearview: the type spinner at index 4, the message box at 6 and the
 * status text inside the row at 1. If the screens' layout order changes, those indices must change
 * with it. send fills both fields and then clicks the menu item that submits them.
 */
package com.fenvalio.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvalio.commons.ContactUsDialog;
import com.fenvalio.settings.ChangePhoneActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends SideMenuTestCase {

    /** The form both screens build under R.id.linearview: status row, help text, type, message. */
    private static ViewGroup form(Activity activity) {
        return activity.findViewById(R.id.linearview);
    }

    private static void send(Activity activity, int type, String message) {
        ((Spinner) form(activity).getChildAt(4)).setSelection(type);
        ((EditText) form(activity).getChildAt(6)).setText(message);
        // clickMenuItem takes the menu item id, here 4, which is the item both screens use to
        // send.
        shadowOf(activity).clickMenuItem(4);
    }

    private static String status(Activity activity) {
        // The status row's second child is the text that shows input errors, such as a missing
        // message.
        return ((TextView) ((ViewGroup) form(activity).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private JsonArray feedback() {
        return participant().getAsJsonArray("feedback");
    }

    @Test
    public void sideMenuHelpSendsTheMessageWithItsType() throws Exception {
        SideMenuParentActivity activity = openFromSideMenu(SideMenuParentActivity.SIDEMENU_HELP);
        // Spinner position 2 is sent as type "Feedback", together with the logged-in user's email.
        send(activity, 2, "The receipt camera is too dark.");
        waitFor("the feedback", () -> feedback().size() == 1);
        JsonObject sent = feedback().get(0).getAsJsonObject();
        assertEquals("Feedback", sent.get("type").getAsString());
        assertEquals("The receipt camera is too dark.", sent.get("msg").getAsString());
        assertEquals("pat.shopper@example.com", sent.get("email").getAsString());
        waitFor("the thanks", () -> "Thank you! Your Feedback message has been sent.".equals(ShadowToast.getTextOfLatestToast()));
        sideMenuIn("en_US"); // back on the dashboard, loaded again
    }

    @Test
    public void contactUsFromThePhoneScreenSendsAndRefusesAnEmptyMessage() throws Exception {
        logIn();
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // The phone screen shows the number the test user logged in with.
        assertEquals(PHONE, text(phone, R.id.txt_current_phone));
        phone.findViewById(R.id.btn_help).performClick();
        Intent help = shadowOf(phone).getNextStartedActivity();
        assertEquals(ContactUsDialog.class.getName(), help.getComponent().getClassName());
        // The dialog is built from the started intent, so it gets whatever extras the phone screen
        // passed.
        ContactUsDialog dialog = Robolectric.buildActivity(ContactUsDialog.class, help).setup().get();

        // The empty message only sets the status text. The later wait for exactly one entry
        // depends on it never reaching the server.
        send(dialog, 1, "");
        assertEquals(dialog.getString(R.string.enter_message), status(dialog));
        send(dialog, 1, "The app closes when I add a photo.");
        waitFor("the feedback", () -> feedback().size() == 1);
        // Spinner position 1 is sent as "Report a Bug".
        assertEquals("Report a Bug", feedback().get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("The app closes when I add a photo.", feedback().get(0).getAsJsonObject().get("msg").getAsString());
    }
}
