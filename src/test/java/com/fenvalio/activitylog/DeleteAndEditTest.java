/*
 * Walks from activity 104's details screen into its photo and video grid and its notes list,
 * deletes two grid items and edits a note, then hands each screen's result back to the screen that
 * started it. The delete is checked against the activity as the server stores it and again in the
 * reloaded details grid; the edit only in the redrawn row.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalio.activity.NotesViewFragmentActivity;
import com.fenvalio.activity.PhotosVideosGridViewFragmentActivity;
import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.commons.EditDialog;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeleteAndEditTest extends ActivityLogTestCase {

    private ActivityDetailsActivity details;

    /**
     * peekNextStartedActivity leaves the intent queued, so a later getNextStartedActivity on
     * details can hand that same intent to receiveResult.
     */
    private <T extends Activity> T section(int section, Class<T> screen) throws Exception {
        details = open(104, ActivityDetailsActivity.class);
        waitFor("the details", () -> details.findViewById(section).getVisibility() == View.VISIBLE);
        details.findViewById(section).performClick();
        return Robolectric.buildActivity(screen, shadowOf(details).peekNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the list exists and its adapter reports count content rows, then looks it up
     * again, since the wait's own lookup is not returned.
     */
    private static AbsListView list(Activity screen, int id, int count) {
        waitFor("the items", () -> {
            AbsListView list = (AbsListView) screen.findViewById(id);
            return list != null && rows(list.getAdapter()) == count;
        });
        return (AbsListView) screen.findViewById(id);
    }

    @Test
    public void longPressSelectsAndDeleteRemovesOnTheServer() throws Exception {
        PhotosVideosGridViewFragmentActivity grid = section(R.id.section_photos_videos, PhotosVideosGridViewFragmentActivity.class);
        AbsListView tiles = list(grid, R.id.gridview1, 3);
        // A long press on the first tile selects it and a plain tap then adds the third, so menu
        // item 1 acts on two of the three tiles.
        tiles.getAdapter().getView(0, null, tiles).performLongClick();
        tiles.getAdapter().getView(2, null, tiles).performClick();
        shadowOf(grid).clickMenuItem(1);
        waitFor("the delete", grid::isFinishing);
        // Of the three items only photo 602 is left on the server and the video array is empty.
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        JsonObject attachments = stored(104).getAsJsonObject("attachments");
        assertEquals(1, attachments.getAsJsonArray("photo").size());
        assertEquals(602, attachments.getAsJsonArray("photo").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(0, attachments.getAsJsonArray("video").size());

        // Passing the grid's result to the details screen is what gets its grid down to the single
        // tile the wait below expects.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(grid).getResultIntent());
        list(details, R.id.gridview1, 1);
    }

    @Test
    public void noteIsEditedInEditDialog() throws Exception {
        NotesViewFragmentActivity notes = section(R.id.section_notes, NotesViewFragmentActivity.class);
        AbsListView rows = list(notes, android.R.id.list, 1);
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent edit = shadowOf(notes).getNextStartedActivity();
        assertEquals(EditDialog.class.getName(), edit.getComponent().getClassName());
        EditDialog dialog = Robolectric.buildActivity(EditDialog.class, edit).setup().get();
        // The note's text field is the fourth child of the dialog's linearview layout.
        EditText text = (EditText) ((LinearLayout) dialog.findViewById(R.id.linearview)).getChildAt(3);
        assertEquals("Saw it on the end cap, two for one.", text.getText().toString());
        text.setText("Two for one on the end cap, bought none.");
        shadowOf(dialog).clickMenuItem(4);
        // The dialog finishes within the menu click, so no wait is needed before reading its
        // result.
        assertTrue(dialog.isFinishing());

        shadowOf(notes).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Two for one on the end cap, bought none.", ((TextView) row.findViewById(R.id.txt_notes_title)).getText());
    }
}
