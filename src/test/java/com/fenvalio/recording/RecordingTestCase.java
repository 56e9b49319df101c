package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalio.AppTestCase;
import com.fenvalio.commons.MILocationService;
import com.fenvalio.preferences.PreferenceHelper;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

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

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return launch(type, started(from, type));
    }

    /** The next service the activity started of this type (others are skipped). */
    static Intent startedService(Activity from, Class<?> type) {
        for (Intent intent = shadowOf(from).getNextStartedService(); intent != null;
                intent = shadowOf(from).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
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
        Robolectric.buildService(MILocationService.class, startedService(screen, MILocationService.class)).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        waitFor("the location", () -> String.valueOf(latitude).equals(PreferenceHelper.LATITUDE_VAL));
    }

    /** The participant's recorded activities in the stand-in. */
    JsonArray recorded() {
        return server.study().list("participants").get(0).getAsJsonObject().getAsJsonArray("activities");
    }
}
