package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import backend.S3StandIn;

import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.activitylog.ActivityLogsActivity;
import com.fenvalio.activitylog.ActivityLogsRowHelper;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.elaborationquestions.ActivityElabQuestionsActivity;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.webview.WebViewActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class CollateralTest extends RecordingTestCase {

    /**
     * A fresh folder per test holds gallery photos, videos and the uploaded files, and is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetS3() {
        // System properties live for the whole JVM, so clearing this keeps one test's folder from
        // being used by the next.
        System.clearProperty("s3.standin.dir");
    }

    @Test
    public void imDoneWaitsForEveryRequiredItemAndTheQuestions() throws Exception {
        // Here the items to complete are the questions, a photo and a web page; the button must
        // stay disabled until all three are done.
        CollateralActivity collateral = collateral("Saw an ad", "Acme Cola");
        JsonObject record = submitted();
        assertEquals("Acme Cola", record.get("brandName").getAsString());
        assertEquals(Arrays.asList("Answer Questions", "Photo of the ad", "Visit the Acme Cola page"),
                rows(fragment(collateral).getListView()));
        assertFalse(imDoneEnabled(collateral));

        clickRow(fragment(collateral).getListView(), "Visit the Acme Cola page");
        Intent request = requested(collateral);
        WebViewActivity page = launch(WebViewActivity.class, request);
        // After this menu item the page must be finishing with RESULT_OK, which returned checks
        // before handing the result back.
        shadowOf(page).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST + 3);
        returned(collateral, request, page);
        assertFalse(imDoneEnabled(collateral));

        clickRow(fragment(collateral).getListView(), "Answer Questions");
        request = requested(collateral);
        assertEquals(ActivityElabQuestionsActivity.class.getName(), request.getComponent().getClassName());
        // The questions screen receives a Parcel copy of the model; marking that copy answered and
        // sending it back plays the questions screen's part.
        ActivityModel answered = (ActivityModel) delivered(request).getSerializableExtra("ActivityModel");
        assertEquals(211, answered.getElabQuestionsList().get(0).questionsList.get(0).id);
        answered.isQuestionsAnswered = true;
        answer(collateral, request, new Intent().putExtra("ActivityModel", answered));
        // With two of three items done the button is still disabled; only the photo completes the
        // set.
        assertFalse(imDoneEnabled(collateral));

        clickRow(fragment(collateral).getListView(), "Photo of the ad");
        takePhoto(collateral);
        assertTrue(imDoneEnabled(collateral));
    }

    @Test
    public void everyKindOfMediaIsUploadedAndAttachedToTheActivity() throws Exception {
        // Points S3StandIn at this test's folder before anything uploads, so stored() can find the
        // files.
        System.setProperty("s3.standin.dir", folder.newFolder("s3").getPath());
        // A null brand skips the brand list and opens the screen straight from the activity.
        CollateralActivity collateral = collateral("Browsed online", null);
        assertFalse(imDoneEnabled(collateral));
        clickRow(fragment(collateral).getListView(), "What were you looking at?");
        writeNote(collateral, "Comparing running shoes");
        collateral.findViewById(R.id.ownPhotoButton).performClick();
        pickPhoto(collateral, folder.getRoot());
        collateral.findViewById(R.id.ownVideoButton).performClick();
        recordVideo(collateral, folder.getRoot());
        // The recorder's request is only peeked here, so recordAudio can still consume it with
        // requested.
        collateral.findViewById(R.id.ownAudioButton).performClick();
        // the photo and video files the app captured, as the recorder's request carries them
        ActivityModel captured = (ActivityModel) delivered(shadowOf(collateral).peekNextStartedActivityForResult().intent)
                .getSerializableExtra("ActivityModel");
        recordAudio(collateral);
        assertTrue(imDoneEnabled(collateral));

        // upload returns the intent of the screen started after uploading, which must be the side
        // menu.
        assertEquals(SideMenuParentActivity.class.getName(), upload(collateral).getComponent().getClassName());
        // The latest dialog is the upload's progress dialog, which must have reached 100.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        JsonObject attachments = submitted().getAsJsonObject("attachments");
        assertEquals("Comparing running shoes", notes(attachments).get(0));
        // Each media kind's first attachment must exist as a file; photo and video byte lengths
        // must equal the files the app captured.
        for (String kind : new String[] {"photo", "video", "audio"}) {
            assertTrue(kind, stored(attachments, kind).isFile());
        }
        assertEquals(new File(captured.getAddedPhotos().get(0).getUrl()).length(), stored(attachments, "photo").length());
        assertEquals(new File(captured.getAddedVideo().get(0).getUrl()).length(), stored(attachments, "video").length());
        assertEquals("high", attachments.getAsJsonArray("audio").get(0).getAsJsonObject()
                .getAsJsonObject("metadata").get("quality").getAsString());
        // A single issue of S3 tokens must cover all three uploads.
        assertEquals(1, participant().get("s3_tokens_issued").getAsInt());

        // The activity log must then list the activity by its id; opening it must show exactly two
        // content rows in the details grid and the activity's name in the brandName view.
        ActivityLogsActivity log = Robolectric.buildActivity(ActivityLogsActivity.class).setup().get();
        int id = submitted().get("id").getAsInt();
        waitFor("the activity in the log", () -> logRow(log, id) != null);
        logRow(log, id).performClick();
        ActivityDetailsActivity details = next(log, ActivityDetailsActivity.class);
        waitFor("its media in the details", () -> contentRows(details, R.id.gridview1) == 2);
        assertEquals("Browsed online", text(details, R.id.brandName));
    }

    /** The file the S3 stand-in stored for the first attachment of this kind. */
    private static File stored(JsonObject attachments, String kind) {
        // The attachment's url is resolved as a path relative to the brandencounter-dev directory
        // under S3StandIn's root.
        return new File(new File(S3StandIn.root(), "brandencounter-dev"),
                attachments.getAsJsonArray(kind).get(0).getAsJsonObject().get("url").getAsString());
    }

    /** The log's row of this activity, or null. */
    private static View logRow(ActivityLogsActivity log, int id) {
        // The adapter can be null before the log loads; returning null then keeps the caller's
        // waitFor polling, and items other than ActivityLogRowContent are skipped.
        ListAdapter list = log.getListAdapter();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItem(i) instanceof ActivityLogsRowHelper.ActivityLogRowContent
                    && ((ActivityLogsRowHelper.ActivityLogRowContent) list.getItem(i)).activityLogData.id == id) {
                return list.getView(i, null, log.getListView());
            }
        }
        return null;
    }

    /**
     * Counts only adapter items that are ListHelper.RowContent; a missing view or adapter gives 0,
     * which keeps waitFor polling.
     */
    private static int contentRows(Activity screen, int id) {
        AbsListView view = (AbsListView) screen.findViewById(id);
        int rows = 0;
        for (int i = 0; view != null && view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            rows += view.getAdapter().getItem(i) instanceof ListHelper.RowContent ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void anOwnSearchNeedsATermAndPostsWhatTheParticipantDid() throws Exception {
        CollateralActivity collateral = collateral("Browsed online", null);
        EditText term = (EditText) collateral.findViewById(R.id.edtGoogleSearch);
        // With an empty term the search must set an error on the field; only after a term is typed
        // does the web page open.
        collateral.findViewById(R.id.btnGoogleSearch).performClick();
        assertEquals(collateral.getString(R.string.error_edt_enter_text), String.valueOf(term.getError()));

        term.setText("running shoes");
        collateral.findViewById(R.id.btnGoogleSearch).performClick();
        Intent request = requested(collateral);
        WebViewActivity search = launch(WebViewActivity.class, request);
        WebView results = (WebView) search.findViewById(R.id.webview);
        // Calling the web view's client directly plays a tap on a result link; the app is expected
        // to record that URL as firstLinkClick.
        shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, "https://shoes.example/trail-runner");
        shadowOf(search).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST + 3);
        waitFor("the search to close", search::isFinishing);
        // Closing the search must post one metadata entry tying the activity id to the term, the
        // scroll flag and the first clicked link.
        JsonObject metadata = participant().getAsJsonArray("activity_metadata").get(0).getAsJsonObject();
        assertEquals(submitted().get("id").getAsInt(), metadata.get("userActivity").getAsInt());
        assertEquals("running shoes", metadata.get("searchterm").getAsString());
        assertEquals(0, metadata.get("scrollToBottom").getAsInt());
        assertEquals("https://shoes.example/trail-runner", metadata.get("firstLinkClick").getAsString());
        returned(collateral, request, search);
    }

    @Test
    public void expiredS3TokensAreRenewedBeforeTheUpload() throws Exception {
        CollateralActivity collateral = collateral("Browsed online", null);
        clickRow(fragment(collateral).getListView(), "What were you looking at?");
        writeNote(collateral, "Just looking");
        // Before upload the preferences hold the first issued access key.
        assertEquals("ASIASTANDIN1", PreferenceHelper.S3_ACCESS_VAL);
        // An expiry already in the past forces renewal: upload must fetch a second token set,
        // raising the issued count to 2, and still attach the single note.
        PreferenceHelper.S3_EXPIRY_DATE_VAL = "2020-01-01T00:00:00+0000";
        upload(collateral);
        assertEquals("ASIASTANDIN2", PreferenceHelper.S3_ACCESS_VAL);
        assertEquals(2, participant().get("s3_tokens_issued").getAsInt());
        assertEquals(1, submitted().getAsJsonObject("attachments").getAsJsonArray("note").size());
    }

    @Test
    public void cancelDeletesTheSubmittedActivity() throws Exception {
        CollateralActivity collateral = collateral("Browsed online", null);
        int id = submitted().get("id").getAsInt();
        // The menu item at Menu.FIRST must close the screen and delete the activity recorded on
        // opening, so no remaining record has its id.
        shadowOf(collateral).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST);
        waitFor("the screen to close", collateral::isFinishing);
        for (JsonElement record : recorded()) {
            assertNotEquals(id, record.getAsJsonObject().get("id").getAsInt());
        }
    }
}
