package com.fenvalio.activitylog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import backend.StandInServer;

import com.fenvalio.AppTestCase;
import com.fenvalio.commons.ListHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opens the activity log as the dashboard does and follows its rows to the next screens. */
public abstract class ActivityLogTestCase extends AppTestCase {

    protected ActivityLogsActivity log;

    protected ActivityLogsActivity openLog() throws Exception {
        logIn();
        log = Robolectric.buildActivity(ActivityLogsActivity.class).setup().get();
        waitFor("the activity log", () -> rows(log.getListAdapter()) == 7);
        return log;
    }

    /** How many rows of content (not loading or status views) the list shows; -1 before it has an adapter. */
    public static int rows(ListAdapter list) {
        if (list == null) {
            return -1;
        }
        int rows = 0;
        for (int i = 0; i < list.getCount(); i++) {
            rows += list.getItem(i) instanceof ListHelper.RowContent ? 1 : 0;
        }
        return rows;
    }

    /** The drawn row of the activity with this id. */
    protected View row(int id) {
        ListAdapter list = log.getListAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof ActivityLogsRowHelper.ActivityLogRowContent
                    && ((ActivityLogsRowHelper.ActivityLogRowContent) list.getItem(i)).activityLogData.id == id) {
                return list.getView(i, null, log.getListView());
            }
        }
        throw new AssertionError("no row for activity " + id);
    }

    /** Taps the activity's row and returns the screen it starts (null when it starts none). */
    protected Intent tap(int id) {
        row(id).performClick();
        return shadowOf(log).getNextStartedActivity();
    }

    /** Opens the activity log, taps the row and starts the screen it leads to. */
    protected <T extends Activity> T open(int id, Class<T> screen) throws Exception {
        openLog();
        Intent next = tap(id);
        assertNotNull("row " + id + " opens nothing", next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs what the main looper has queued (dialog buttons post their clicks). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity ids the stand-in was asked to e-mail the receipt forwarding address for. */
    public static List<String> emailsAskedFor(StandInServer server) {
        List<String> ids = new ArrayList<>();
        for (StandInServer.Request r : server.requests()) {
            if (r.group(0).startsWith("user/trigger-email/")) {
                ids.add(r.group(1));
            }
        }
        return ids;
    }

    /** The participant's stored activity in the stand-in. */
    protected JsonObject stored(int id) {
        for (JsonElement e : server.study().list("participants").get(0).getAsJsonObject().getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no activity " + id);
    }
}
