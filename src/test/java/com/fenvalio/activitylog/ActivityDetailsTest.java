/*
 * Checks the details screen of two logged activities, each reached by opening the log and tapping
 * its row: the header texts, which media sections show, how many items each section lists once
 * loaded, and which screen each section opens. The count helpers return -1 until a view or adapter
 * exists, so the waits keep polling instead of failing.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;

import com.fenvalio.activity.AudioViewFragmentActivity;
import com.fenvalio.activity.NotesViewFragmentActivity;
import com.fenvalio.activity.PhotosVideosGridViewFragmentActivity;
import com.fenvalio.activity.ReceiptPhotosViewFragmentActivity;
import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.shopalongapp.R;

import org.junit.Test;

public class ActivityDetailsTest extends ActivityLogTestCase {

    private ActivityDetailsActivity details;

    /**
     * Waiting for both the brand text and the notes fragment means the header has been filled and
     * the fragments added before any assertion reads them.
     */
    private void openDetails(int id) throws Exception {
        details = open(id, ActivityDetailsActivity.class);
        waitFor("the details", () -> text(details, R.id.brandName).length() > 0
                && details.getSupportFragmentManager().findFragmentByTag("notesFragment") != null);
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so successive calls each see only
     * the screen their own click started.
     */
    private String opens(int section) {
        details.findViewById(section).performClick();
        return shadowOf(details).getNextStartedActivity().getComponent().getClassName();
    }

    private int count(int grid) {
        AbsListView view = (AbsListView) details.findViewById(grid);
        return view == null ? -1 : rows(view.getAdapter());
    }

    private int count(ListFragment fragment) {
        return fragment == null ? -1 : rows(fragment.getListAdapter());
    }

    private ListFragment list(String tag) {
        return (ListFragment) details.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void showsBannerDateStatusAndMediaSectionsThatOpenTheirLists() throws Exception {
        openDetails(104);
        assertEquals("Crunchy Oats", text(details, R.id.brandName));
        // The expected text comes from the app's own date formatter, so the check is on which
        // timestamp is shown rather than on its format; unlike 105 below, 104 shows no price.
        assertEquals(new ActivityModel().getDateTime("2026-03-07T11:12:00-0500", true), text(details, R.id.txtDateTimePrice));
        assertEquals(View.GONE, details.findViewById(R.id.section_receipt_images).getVisibility());
        for (int s : new int[] {R.id.section_photos_videos, R.id.section_audio, R.id.section_notes}) {
            assertEquals(View.VISIBLE, details.findViewById(s).getVisibility());
        }
        // Media lists fill after the screen is drawn, hence the wait: three grid tiles, one audio
        // row and one note.
        waitFor("the media", () -> count(R.id.gridview1) == 3 && count(list("audioFragment")) == 1
                && count(list("notesFragment")) == 1);
        assertEquals(PhotosVideosGridViewFragmentActivity.class.getName(), opens(R.id.section_photos_videos));
        assertEquals(AudioViewFragmentActivity.class.getName(), opens(R.id.section_audio));
        assertEquals(NotesViewFragmentActivity.class.getName(), opens(R.id.section_notes));

        // Opening 105 goes through the log and login again and replaces details, so the checks
        // below read only the new screen.
        openDetails(105);
        assertEquals(new ActivityModel().getDateTime("2026-02-27T17:58:00-0500", true) + " | $45.10",
                text(details, R.id.txtDateTimePrice));
        assertEquals(R.drawable.accept_receipt,
                shadowOf(details.findViewById(R.id.imgReceiptStatus).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, details.findViewById(R.id.section_receipt_images).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.section_photos_videos).getVisibility());
        waitFor("the receipts", () -> count(R.id.gridview) == 2);
        assertEquals(ReceiptPhotosViewFragmentActivity.class.getName(), opens(R.id.section_receipt_images));
    }
}
