/*
 * Checks that the activity log opened from the side menu sends each row where its receipt status
 * calls for. The test opens the dashboard, picks the log from the drawer and waits for its rows,
 * then taps rows by activity id and reads the activity each tap starts. The row helper works on
 * the log fragment kept in the field, which the test sets before any lookup.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.fenvalio.sidemenu.fragments.ActivityLogFragment;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The activity log as the drawer shows it (ActivityLogFragment), routing its rows as the dashboard's log does. */
public class DrawerLogTest extends SideMenuTestCase {

    private ActivityLogFragment log;

    /**
     * Finds the row by the id of the activity it holds and skips adapter items of any other type.
     * It builds a fresh view for that row, so a click reaches the listeners the adapter sets on
     * the view. An id with no row fails the test and names that id.
     */
    private View row(int id) {
        ListView list = log.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ActivityLogsRowHelper.ActivityLogRowContent
                    && ((ActivityLogsRowHelper.ActivityLogRowContent) list.getAdapter().getItem(i)).activityLogData.id == id) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row for activity " + id);
    }

    @Test
    public void drawerLogRoutesRowsByReceiptStatus() throws Exception {
        SideMenuParentActivity menu = openDashboard();
        tapDrawerRow(menu, SideMenuParentActivity.SIDEMENU_ACTIVITY_LOG);
        log = (ActivityLogFragment) shownScreen(menu);
        // Rows are tapped only after the adapter holds all seven, so the server's log has loaded.
        waitFor("the activity log", () -> ActivityLogTestCase.rows(log.getListAdapter()) == 7);

        row(102).performClick();
        Intent missing = shadowOf(menu).getNextStartedActivity();
        assertEquals(MissingDataActivity.class.getName(), missing.getComponent().getClassName());
        // The started screen gets the tapped activity, whose submitted id is the row's id as text.
        assertEquals("102", ((ActivityModel) missing.getSerializableExtra("ActivityModel")).getMediaUploadSubmittedID());
        row(104).performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(104, ((ActivityModel) details.getSerializableExtra("ActivityModel")).getSelectedStoreORBrand().id);
        // a visit with a chained purchase: the e-mail is for the purchase, as from a row tap
        row(107).findViewById(R.id.statusImage).performClick();
        // The receipt icon opens a choice whose positive button sends a photo; the negative
        // button, tapped next, asks for the receipt by e-mail.
        assertEquals(menu.getString(R.string.receipt_photo),
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the e-mail message", () -> alertMessage().startsWith("We sent an e-mail"));
        // Only one e-mail request reached the server, and it names 108, the chained purchase, not
        // the visit 107.
        assertEquals(List.of("108"), ActivityLogTestCase.emailsAskedFor(server));
    }
}
