package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalio.AppTestCase;
import com.fenvalio.addactivity.AddActivity;
import com.fenvalio.brandlist.BrandListActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.collateral.CollateralFragment;
import com.fenvalio.collateral.CustomMediaRecorderActivity;
import com.fenvalio.commons.EditDialog;
import com.fenvalio.commons.MILocationService;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.service.MediaUploadService;
import com.fenvalio.storelist.StoreListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers for the recording flow: screens follow one another as the app starts them. */
public abstract class RecordingTestCase extends AppTestCase {

    /** The intent as the system hands it over: its extras copied through a Parcel. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, delivered(intent)).setup().get();
    }

    /** The next screen the activity started, which must be of this type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The ActivityModel the screen hands to the next one. */
    static ActivityModel model(Intent intent) {
        return (ActivityModel) delivered(intent).getSerializableExtra("ActivityModel");
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return launch(type, started(from, type));
    }

    /** Hands the started activity's result back to the caller, as the system does. */
    static void answer(Activity caller, Intent request, Intent data) {
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data == null ? null : delivered(data));
    }

    /** The texts that this view of each of the list's rows shows. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** The texts of the list's rows (the first text each shows). */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(firstText(adapter.getView(i, null, list)));
        }
        return texts;
    }

    static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text.equals(firstText(row))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The first view of this type in the tree (e.g. an action bar's SearchView). */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Before
    public void forgetDevice() {
        PreferenceHelper.LATITUDE_VAL = null;
        PreferenceHelper.LONGITUDE_VAL = null;
        PreferenceHelper.canGetLocationWithGPS = false;
        PreferenceHelper.canGetLocationWithNetwork = false;
        PreferenceHelper.S3_EXPIRY_DATE_VAL = "";
    }

    /**
     * Plays the device's part: the system runs the location service the screen started, and the
     * GPS reports a fix at these coordinates.
     */
    static void locateAt(Activity screen, double latitude, double longitude) {
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(MILocationService.class, service(MILocationService.class)).create();
        deviceAt(latitude, longitude);
        waitFor("the location", () -> String.valueOf(latitude).equals(PreferenceHelper.LATITUDE_VAL));
    }

    /** The app's next start of this service that the test has not looked at yet. */
    static Intent service(Class<?> type) {
        Intent intent = startedService(type);
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    /** A shopping trip started with the device at the seeded stores: their list, loaded. */
    StoreListActivity shoppingTripStores() throws Exception {
        logIn();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        locateAt(add, 40.735, -73.991);
        waitFor("the activities", () -> !add.getDataSource().isLoading());
        clickRow(add.getListView(), "Shopping trip");
        StoreListActivity stores = next(add, StoreListActivity.class);
        waitFor("the stores", () -> !stores.getDataSource().isLoading());
        return stores;
    }

    /** Opens the recording screen for this activity (and brand, when the activity lists brands). */
    CollateralActivity collateral(String activity, String brand) throws Exception {
        logIn();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        waitFor("the activities", () -> !add.getDataSource().isLoading());
        clickRow(add.getListView(), activity);
        Activity last = add;
        if (brand != null) {
            BrandListActivity brands = next(add, BrandListActivity.class);
            waitFor("the brands", () -> !brands.getDataSource().isLoading());
            clickRow(brands.getListView(), brand);
            last = brands;
        }
        CollateralActivity collateral = next(last, CollateralActivity.class);
        waitFor("the submit", () -> !fragment(collateral).getDataSource().isLoading());
        return collateral;
    }

    static CollateralFragment fragment(CollateralActivity collateral) {
        return (CollateralFragment) collateral.getSupportFragmentManager().findFragmentById(R.id.collateralFragment);
    }

    static boolean imDoneEnabled(CollateralActivity collateral) {
        return collateral.findViewById(R.id.bottom_next_button).isEnabled();
    }

    /** The intent of the activity the screen (or its fragment) started for a result. */
    static Intent requested(Activity caller) {
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    static void returned(Activity caller, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        answer(caller, request, shadowOf(child).getResultIntent());
    }

    /** Picks the picker dialog's row: 0 the camera, 1 the gallery. */
    static void pick(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** Plays the camera: it writes a photo where the app asked. */
    static void takePhoto(CollateralActivity collateral) throws Exception {
        pick(0);
        Intent camera = requested(collateral);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        answer(collateral, camera, null);
    }

    /** Plays the gallery: the picked photo is a file the media store knows. */
    static void pickPhoto(CollateralActivity collateral, File dir) throws Exception {
        pick(1);
        Intent gallery = requested(collateral);
        File photo = new File(dir, "gallery-" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        answer(collateral, gallery, new Intent().setData(mediaStore(photo, "images")));
    }

    /** Plays the video camera: it hands back the media store's entry of the recorded file. */
    static void recordVideo(CollateralActivity collateral, File dir) throws Exception {
        pick(0);
        Intent camera = requested(collateral);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File video = new File(dir, "video-" + System.nanoTime() + ".mp4");
        Files.write(video.toPath(), "a short video".getBytes(StandardCharsets.UTF_8));
        // ... and the decoder knows its size, length and middle frame (the thumbnail).
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        answer(collateral, camera, new Intent().setData(mediaStore(video, "video")));
    }

    private static Uri mediaStore(File file, String kind) {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + (MediaStoreStandIn.FILES.size() + 1));
        MediaStoreStandIn.FILES.put(uri, file.getAbsolutePath());
        return uri;
    }

    /** Records through the app's recorder; the test plays the microphone by filling its file. */
    static void recordAudio(CollateralActivity collateral) throws Exception {
        Intent request = requested(collateral);
        CustomMediaRecorderActivity recorder = launch(CustomMediaRecorderActivity.class, request);
        recorder.findViewById(R.id.create).performClick();
        recorder.findViewById(R.id.create).performClick();
        recorder.findViewById(R.id.submit).performClick();
        Files.write(Paths.get(shadowOf(recorder).getResultIntent().getStringExtra("data")),
                "some sound".getBytes(StandardCharsets.UTF_8));
        returned(collateral, request, recorder);
    }

    static void writeNote(CollateralActivity collateral, String text) {
        Intent request = requested(collateral);
        EditDialog dialog = launch(EditDialog.class, request);
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        shadowOf(dialog).clickMenuItem(4);
        returned(collateral, request, dialog);
    }

    /** "I'm done": the upload service runs as the system would start it; returns the next screen. */
    static Intent upload(CollateralActivity collateral) {
        Intent before = shadowOf(collateral).peekNextStartedActivity();
        collateral.findViewById(R.id.bottom_next_button).performClick();
        Robolectric.buildIntentService(MediaUploadService.class, service(MediaUploadService.class))
                .create().startCommand(0, 1);
        // The SDK reports the uploads' progress from its own thread, so the next screen comes later.
        waitFor("the next screen", () -> shadowOf(collateral).peekNextStartedActivity() != before);
        return shadowOf(collateral).getNextStartedActivity();
    }

    /** The texts of the notes among these attachments. */
    static List<String> notes(JsonObject attachments) {
        List<String> notes = new ArrayList<>();
        attachments.getAsJsonArray("note").forEach(note -> notes.add(note.getAsJsonObject().get("notes").getAsString()));
        return notes;
    }

    JsonObject participant() {
        return server.study().list("participants").get(0).getAsJsonObject();
    }

    /** The participant's recorded activities in the stand-in. */
    JsonArray recorded() {
        return participant().getAsJsonArray("activities");
    }

    /** The activity the last submit recorded. */
    JsonObject submitted() {
        return recorded().get(recorded().size() - 1).getAsJsonObject();
    }
}
