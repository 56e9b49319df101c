/*
 * Tests the side menu's shopping report and the standalone ShopperReportActivity. Each test first
 * writes the participant's receipts into the server record, then opens a screen and waits for the
 * spent value to load. It checks the budget, the spent sum, the balance and the balance text's
 * colour. The first test also follows the info popup and the three links.
 */
package com.fenvalio.shopperreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalio.activitylog.ActivityLogsActivity;
import com.fenvalio.commons.ContactUsDialog;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.fenvalio.webview.WebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ShoppingReportTest extends SideMenuTestCase {

    /** Gives the participant recorded activities (ActivityLogs) whose receipts add up to these totals. */
    private void receipts(String... totals) {
        // Each receipt becomes one activity with ids 1, 2, …; its chained activity has ids 11, 12,
        // … and holds the receipt total as a string. Gson's add replaces an existing "activities"
        // member, so a later call replaces the earlier receipts rather than adding to them.
        JsonArray activities = new JsonArray();
        for (int i = 0; i < totals.length; i++) {
            activities.add(JsonParser.parseString("{\"id\": " + (i + 1) + ", \"activityName\": \"Grocery trip\", \"brandName\": \"None\","
                    + " \"chainedActivity\": {\"id\": " + (i + 11) + ", \"receiptInfo\": {\"status\": 6, \"total\": \"" + totals[i] + "\"}}}"));
        }
        participant().add("activities", activities);
    }

    private static int shaderColor(Activity activity, int id) {
        // The balance colour is drawn by a gradient shader on the text paint, not by the text
        // colour, so the shader's private colour array is read by reflection. The first stop is
        // converted from a long colour to an ARGB int to compare with the resource.
        long[] colors = ReflectionHelpers.getField(((TextView) activity.findViewById(id)).getPaint().getShader(), "mColorLongs");
        return Color.toArgb(colors[0]);
    }

    private static SideMenuParentActivity reportShown(SideMenuParentActivity activity) {
        // The spent value stays empty until the report has loaded, so waiting on it ensures every
        // value read afterwards is filled.
        waitFor("the report", () -> !text(activity, R.id.txtSpentMoneyValue).isEmpty());
        return activity;
    }

    @Test
    public void sideMenuShowsBudgetSpentBalanceInfoAndLinks() throws Exception {
        receipts("84.20", "70.30");
        SideMenuParentActivity activity = reportShown(openFromSideMenu(SideMenuParentActivity.SIDEMENU_MY_SHOPPING_REPORT));
        // Spent is 84.20 + 70.30 = 154.50, and the balance is 150.00 − 154.50 = −4.50, which is
        // shown with the sign before the dollar and in red.
        assertEquals("$150.00", text(activity, R.id.txtMyBudgetValue));
        assertEquals("$154.50", text(activity, R.id.txtSpentMoneyValue));
        assertEquals("-$4.50", text(activity, R.id.txtBalanceValue));
        assertEquals(activity.getResources().getColor(R.color.shopper_report_red_light), shaderColor(activity, R.id.txtBalanceValue));

        activity.findViewById(R.id.imgMyBudgetInfo).performClick();
        LinearLayout popup = (LinearLayout) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's first child must show the report's text_display from the server record.
        assertEquals(participant().getAsJsonObject("participant_report")
                .get("text_display").getAsString(), ((TextView) popup.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.viewActivityLog).performClick();
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLogsActivity.class.getName(), log.getComponent().getClassName());
        // The default passed here is true, so the assert passes only if the intent sets the extra
        // to false explicitly.
        assertFalse(log.getBooleanExtra("fromNavigationMenu", true));
        activity.findViewById(R.id.viewContactUs).performClick();
        assertEquals(ContactUsDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.viewFullReport).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("https://app.retailstudy.example/report/301", full.getStringExtra("GoogleSearch"));
    }

    @Test
    public void balanceIsBudgetLessReceiptsRedOnlyBelowZero() throws Exception {
        receipts("100.00", "50.00");
        SideMenuParentActivity activity = reportShown(openFromSideMenu(SideMenuParentActivity.SIDEMENU_MY_SHOPPING_REPORT));
        // 100.00 + 50.00 equals the 150.00 budget exactly, so the balance is 0.00, and zero is
        // still shown in green, not red.
        assertEquals("$0.00", text(activity, R.id.txtBalanceValue));
        assertEquals(activity.getResources().getColor(R.color.shopper_report_green_light), shaderColor(activity, R.id.txtBalanceValue));

        receipts("12.34");
        // The receipts were replaced just above, so the standalone activity loads one receipt:
        // 150.00 − 12.34 = 137.66, green.
        ShopperReportActivity twin = Robolectric.buildActivity(ShopperReportActivity.class).setup().get();
        waitFor("the report", () -> !text(twin, R.id.txtSpentMoneyValue).isEmpty());
        assertEquals("$12.34", text(twin, R.id.txtSpentMoneyValue));
        assertEquals("$137.66", text(twin, R.id.txtBalanceValue));
        assertEquals(twin.getResources().getColor(R.color.shopper_report_green_light), shaderColor(twin, R.id.txtBalanceValue));
    }
}
