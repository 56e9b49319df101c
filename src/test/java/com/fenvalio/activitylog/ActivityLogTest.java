/*
 * Checks the activity log list: the rows it draws in order with their section headers, each
 * activity's status icon, which screen or dialog a tap on each row leads to and the extras passed
 * on, and that asking for the forwarding e-mail shows the server's reply after one request.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.receiptvalidation.ReceiptDetailsActivity;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityLogTest extends ActivityLogTestCase {

    /**
     * Returns the resource id the status image's background was created from, or 0 when the image
     * is hidden, so a row without an icon can be asserted as 0.
     */
    private static int icon(View row) {
        ImageView status = row.findViewById(R.id.statusImage);
        return status.getVisibility() == View.VISIBLE ? shadowOf(status.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void showsSectionsWithTitleDatePurchaseTotalAndStatus() throws Exception {
        openLog();
        ListAdapter list = log.getListAdapter();
        List<String> lines = new ArrayList<>();
        // Each position is drawn and reduced to one string: header views have no activityTitle, so
        // their sectionTitle text is taken; activity rows become title, a slash and the
        // description.
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getView(i, null, log.getListView());
            TextView title = v.findViewById(R.id.activityTitle);
            lines.add(title == null ? ((TextView) v.findViewById(R.id.sectionTitle)).getText().toString()
                    : title.getText() + " / " + ((TextView) v.findViewById(R.id.description)).getText());
        }
        ActivityModel dates = new ActivityModel();
        // Two headers each followed by their rows, newest first within a section; only some rows
        // carry a price after the status.
        assertEquals(List.of(log.getString(R.string.activity_requires_attention),
                "FreshMart / " + dates.getDateTime("2026-03-06T18:25:00-0500", false) + " | Purchased | $12.97",
                "Corner Grocer / " + dates.getDateTime("2026-03-04T09:32:00-0500", false) + " | Purchased | $23.40",
                "FreshMart / " + dates.getDateTime("2026-03-02T14:05:00-0500", false) + " | Purchased",
                "Corner Grocer / " + dates.getDateTime("2026-03-01T10:20:00-0500", false) + " | Purchased",
                log.getString(R.string.activity_other_activities),
                "Online purchase / " + dates.getDateTime("2026-03-08T20:20:00-0500", false) + " | Purchased | $19.99",
                "Crunchy Oats / " + dates.getDateTime("2026-03-07T11:12:00-0500", false) + " | Did not purchase",
                "FreshMart / " + dates.getDateTime("2026-02-27T17:58:00-0500", false) + " | Purchased | $45.10"), lines);
        // Each activity's row is drawn on its own through row(id) and its icon compared by
        // drawable resource.
        assertEquals(R.drawable.validate_receipt, icon(row(103)));
        assertEquals(R.drawable.problem_with_reciept, icon(row(102)));
        assertEquals(R.drawable.upload_receipt, icon(row(101)));
        assertEquals(R.drawable.processing_receipt, icon(row(106)));
        assertEquals(0, icon(row(104)));
        assertEquals(R.drawable.accept_receipt, icon(row(105)));
    }

    private String screen(Intent next) {
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tapRoutesByReceiptStatus() throws Exception {
        openLog();
        // missing receipt (8): photo or e-mail
        assertNull(tap(101));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(log.getString(R.string.receipt_photo), choice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(log.getString(R.string.forward_email), choice.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idle() the capture screen would not have been started yet.
        idle();
        Intent capture = shadowOf(log).getNextStartedActivity();
        assertEquals(ReceiptCaptureActivity.class.getName(), screen(capture));
        // The receipt passed to the capture screen carries the tapped activity's id as a string.
        assertEquals("101", ((ReceiptModel) capture.getSerializableExtra(PreferenceHelper.RECEIPT_MODEL_KEY))
                .getMediaUploadSubmittedID());
        // problem (3): missing data; to validate (4): receipt items
        Intent missing = tap(102);
        assertEquals(MissingDataActivity.class.getName(), screen(missing));
        assertEquals("102", ((ActivityModel) missing.getSerializableExtra("ActivityModel")).getMediaUploadSubmittedID());
        assertEquals(ReceiptDetailsActivity.class.getName(), screen(tap(103)));
        // accepted (6), processing (1 counts as 2) and no purchase: the details of that activity
        for (int id : new int[] {105, 106, 104}) {
            Intent details = tap(id);
            assertEquals(ActivityDetailsActivity.class.getName(), screen(details));
            assertEquals(id, ((ActivityModel) details.getSerializableExtra("ActivityModel")).getSelectedStoreORBrand().id);
        }
    }

    @Test
    public void forwardByEmailShowsTheServersMessage() throws Exception {
        openLog();
        // a visit with a chained purchase: the e-mail is for the purchase, as from a row tap
        row(107).findViewById(R.id.statusImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // alertMessage waits for any shown dialog; this outer wait keeps reading until the latest
        // one carries the server's reply.
        waitFor("the e-mail message", () -> alertMessage().startsWith("We sent an e-mail"));
        assertEquals("We sent an e-mail to pat.shopper@example.com. Forward your receipt or order confirmation"
                + " to the address in it.", alertMessage());
        // Only 108 was asked for: the request goes out for the chained purchase, not for the visit
        // that was tapped.
        assertEquals(List.of("108"), emailsAskedFor(server));
    }
}
