/*
 * Tests that media deleted on its review screen is left out of the later upload. The review helper
 * opens a section's screen through the collateral activity, waits for the screen's list or grid to
 * load, and then either leaves by Up or selects the first item and picks menu item 1. It hands the
 * result back before the next section is opened. The second test selects two photos in one grid
 * and checks that both go from the grid and from the result's model.
 */
package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.fenvalio.activity.AudioViewFragmentActivity;
import com.fenvalio.activity.NotesViewFragmentActivity;
import com.fenvalio.activity.PhotosVideosGridViewFragmentActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.commons.MIGridFragment;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;

public class ReviewTest extends RecordingTestCase {

    /**
     * JUnit makes a new empty directory for each test and deletes it afterwards; the first test
     * passes it to pickPhoto.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opens the section's screen and leaves it: by Up (the action bar's home), or selecting its
     * first item by a long press and deleting it.
     */
    private static void review(CollateralActivity collateral, int section,
            Class<? extends MIFragmentActivity> screen, boolean deleteFirst) {
        // The section click makes the collateral activity start the review screen; requested reads
        // that intent, and it is later handed to returned so the collateral activity gets the
        // screen's result.
        collateral.findViewById(section).performClick();
        Intent request = requested(collateral);
        MIFragmentActivity review = launch(screen, request);
        Fragment fragment = review.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Any fragment that is not an MIGridFragment is cast to MIListFragment, so a screen
        // hosting some other fragment type fails here with a ClassCastException.
        MIListDataSource media = fragment instanceof MIGridFragment
                ? ((MIGridFragment) fragment).getDataSource() : ((MIListFragment) fragment).getDataSource();
        // The data source loads asynchronously; without this wait the list might have no children
        // yet and getChildAt(0) would return null.
        waitFor("the media", () -> !media.isLoading());
        if (deleteFirst) {
            // The long press puts the first visible item into selection, which menu item 1 then
            // acts on; with deleteFirst false nothing is selected and Up is used instead.
            find(fragment.getView(), AbsListView.class).getChildAt(0).performLongClick();
        }
        shadowOf(review).clickMenuItem(deleteFirst ? 1 : android.R.id.home);
        returned(collateral, request, review);
    }

    @Test
    public void mediaDeletedBeforeTheUploadIsNotUploaded() throws Exception {
        CollateralActivity collateral = collateral("Browsed online", null);
        clickRow(fragment(collateral).getListView(), "What were you looking at?");
        writeNote(collateral, "First note");
        clickRow(fragment(collateral).getListView(), "What were you looking at?");
        writeNote(collateral, "Second note");
        collateral.findViewById(R.id.ownPhotoButton).performClick();
        pickPhoto(collateral, folder.getRoot());
        collateral.findViewById(R.id.ownAudioButton).performClick();
        recordAudio(collateral);

        // The first pass only visits and leaves each screen, so nothing may change; the second
        // pass deletes the first item in each section. With one photo and one audio clip, both
        // lists end up empty, and deleting the first of the two notes leaves only "Second note",
        // as the asserts below expect.
        for (boolean deleteFirst : new boolean[] {false, true}) {
            review(collateral, R.id.section_photos, PhotosVideosGridViewFragmentActivity.class, deleteFirst);
            review(collateral, R.id.section_audio, AudioViewFragmentActivity.class, deleteFirst);
            review(collateral, R.id.section_notes, NotesViewFragmentActivity.class, deleteFirst);
        }

        upload(collateral);
        JsonObject attachments = submitted().getAsJsonObject("attachments");
        assertEquals(0, attachments.getAsJsonArray("photo").size());
        assertEquals(0, attachments.getAsJsonArray("audio").size());
        assertEquals(Arrays.asList("Second note"), notes(attachments));
    }

    @Test
    public void twoSelectedLocalPhotosAreBothDeleted() throws Exception {
        CollateralActivity collateral = collateral("Browsed online", null);
        for (int i = 0; i < 2; i++) {
            collateral.findViewById(R.id.ownPhotoButton).performClick();
            takePhoto(collateral);
        }
        collateral.findViewById(R.id.section_photos).performClick();
        Intent request = requested(collateral);
        MIFragmentActivity review = launch(PhotosVideosGridViewFragmentActivity.class, request);
        MIGridFragment grid = (MIGridFragment) review.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        waitFor("the photos", () -> !grid.getDataSource().isLoading());
        AbsListView photos = find(grid.getView(), AbsListView.class);
        assertEquals(2, photos.getAdapter().getCount());
        // The long press starts the selection with the first photo and a plain click on the second
        // adds it, so one menu action acts on both.
        photos.getChildAt(0).performLongClick();
        photos.getChildAt(1).performClick();
        shadowOf(review).clickMenuItem(1);
        assertEquals(0, photos.getAdapter().getCount());
        // The result intent's model must also list no added photos; an empty grid alone would not
        // show that the selection reached the model.
        assertEquals(0, model(shadowOf(review).getResultIntent()).getAddedPhotos().size());
    }
}
