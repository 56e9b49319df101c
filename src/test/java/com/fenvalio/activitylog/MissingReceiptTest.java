/*
 * Follows receipts that the study could not read or that are missing. The tests cover the
 * missing-data screen's messages and e-mail option, and photographing a receipt from the activity
 * log or straight after recording a purchase. Both photo tests share photographAndSubmit, which
 * fakes the camera by writing a JPEG to the file the app asked for, submits it, and runs the
 * upload service by hand. assertProcessing then reads the server's stored activity and compares
 * the uploaded object with the photo.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.missingdata.MissingDataActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.missingdata.MissingDataRowHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.receiptcapture.ReceiptCaptureTipActivity;
import com.fenvalio.service.MediaUploadService;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MissingReceiptTest extends ActivityLogTestCase {

    @Test
    public void missingDataListsTheReceiptsMessages() throws Exception {
        MissingDataActivity missing = open(102, MissingDataActivity.class);
        // The three messages arrive from the server after setup.
        waitFor("the messages", () -> rows(missing.getListAdapter()) == 3);
        ListAdapter list = missing.getListAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every adapter item is cast to a message row, so an item of another type fails the
            // test with a cast error.
            lines.add(((MissingDataRowHelper.MissingDataRowContent) list.getItem(i)).getMessage());
        }
        assertEquals(List.of("1. The store name is not visible.", "2. The total is cut off.",
                "Please send a new photo of the whole receipt."), lines);
        assertEquals("We could not read your receipt.", text(missing, R.id.receipt_messge_heading));
        assertEquals("Corner Grocer", text(missing, R.id.brandName));
    }

    @Test
    public void receiptForwardedByEmailFromMissingData() throws Exception {
        MissingDataActivity missing = open(102, MissingDataActivity.class);
        // The photo button offers a photo or an e-mail, and the negative button chooses e-mail.
        // idle() runs the posted work before the wait for the confirmation.
        missing.findViewById(R.id.btn_take_picture).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor("the e-mail message", () -> alertMessage().startsWith("We sent an e-mail"));
    }

    /** Takes one receipt photo with the camera and submits it; returns the photo file. */
    private static File photographAndSubmit(ReceiptCaptureActivity capture) throws Exception {
        capture.findViewById(R.id.btnTakeReceiptPhoto).performClick();
        // Picks the first entry of the source list, the camera, as the next assertion on the
        // started action confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idle();
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file in EXTRA_OUTPUT. Since no camera runs, the test writes a
        // small 40 by 60 JPEG there, then returns RESULT_OK as the camera would.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Next is enabled only once a photo has been taken.
        assertTrue(capture.findViewById(R.id.bottom_next_button).isEnabled());

        capture.findViewById(R.id.bottom_next_button).performClick();
        // Robolectric does not run a started service. So the test builds MediaUploadService from
        // the intent the submit started and runs one command, with flags 0 and start id 1.
        Robolectric.buildService(MediaUploadService.class, startedService(MediaUploadService.class)).create().startCommand(0, 1);
        // Waits until the queued start is a screen other than the capture tips, then checks that
        // it is the dashboard.
        waitFor("the dashboard", () -> shadowOf(capture).peekNextStartedActivity() != null
                && !shadowOf(capture).peekNextStartedActivity().getComponent().getClassName()
                        .equals(ReceiptCaptureTipActivity.class.getName()));
        assertEquals(SideMenuParentActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        return photo;
    }

    /** The receipt is processing and holds the photo, stored by the S3 stand-in under its key. */
    private void assertProcessing(int id, File photo) {
        JsonObject stored = stored(id);
        // After the upload, the activity no longer counts its receipt as missing.
        assertFalse(stored.get("receiptMissing").getAsBoolean());
        JsonObject receipt = stored.getAsJsonObject("receiptInfo");
        assertEquals(1, receipt.get("status").getAsInt());
        // The first stored image's url holds the object key that the upload wrote under the temp
        // directory's bucket folder.
        String key = receipt.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString();
        // Equal lengths show that the uploaded object holds as many bytes as the photo the test
        // wrote.
        assertEquals(photo.length(), new File(System.getProperty("java.io.tmpdir"), "s3-stand-in/brandencounter-dev/" + key).length());
    }

    @Test
    public void missingReceiptSentByPhotoGoesToProcessing() throws Exception {
        openLog();
        // Activity 101 has no receipt, so its row asks whether to send one, and the positive
        // button opens receipt capture.
        tap(101);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ReceiptCaptureActivity capture = Robolectric.buildActivity(ReceiptCaptureActivity.class,
                shadowOf(log).getNextStartedActivity()).setup().get();
        // Setting up the capture screen starts the tips screen, which the test builds from that
        // intent.
        ReceiptCaptureTipActivity tips = Robolectric.buildActivity(ReceiptCaptureTipActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        // The first OK turns the button into the ready label. The second OK closes the tips and
        // leaves capture with Next disabled, since no photo exists yet.
        tips.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(tips.getString(R.string.activity_receipt_tip_ready), text(tips, R.id.btnOk));
        tips.findViewById(R.id.btnOk).performClick();
        assertTrue(tips.isFinishing());
        assertFalse(capture.findViewById(R.id.bottom_next_button).isEnabled());

        assertProcessing(101, photographAndSubmit(capture));
    }

    @Test
    public void receiptOfAJustRecordedPurchaseGoesToThatActivity() throws Exception {
        logIn();
        // as the recording flow (ChainedActivity, ElabQuestionsActivity) opens receipt capture
        ActivityModel recorded = new ActivityModel();
        recorded.setMediaUploadSubmittedID("104");
        ReceiptModel receipt = new ReceiptModel();
        // The receipt is linked to the new model's log object and given its submitted id, so the
        // upload attaches the photo to activity 104.
        receipt.setActivityLogModel(recorded.getActivityLogObject());
        receipt.setMediaUploadSubmittedID(recorded.getMediaUploadSubmittedID());
        ReceiptCaptureActivity capture = Robolectric.buildActivity(ReceiptCaptureActivity.class,
                new Intent().putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receipt)).setup().get();
        assertProcessing(104, photographAndSubmit(capture));
    }
}
