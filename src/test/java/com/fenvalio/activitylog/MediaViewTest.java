/*
 * Covers the media that an activity's details lead to: photos and video in a grid, audio, receipt
 * photos and a receipt PDF. Each test opens the details of one logged activity and taps the
 * section that leads to a full-screen list. It builds that screen from the intent the tap started,
 * taps an item, and checks the screen or dialog the item opens. Media URLs resolve to files under
 * the temp directory, and url() rebuilds them for comparison.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.fenvalio.activity.AudioViewFragmentActivity;
import com.fenvalio.activity.PhotosVideosGridViewFragmentActivity;
import com.fenvalio.activity.ReceiptPhotosViewFragmentActivity;
import com.fenvalio.activity.VideoViewStreaming;
import com.fenvalio.activitydetails.ActivityDetailsActivity;
import com.fenvalio.collateral.CustomMediaRecorderActivity;
import com.fenvalio.webview.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class MediaViewTest extends ActivityLogTestCase {

    /** Opens the activity's details, then the full-screen list behind one of its sections. */
    private <T extends Activity> T section(int id, int section, Class<T> screen) throws Exception {
        // open comes from the base class; the section is tapped only once it is visible, because
        // the details load after the screen is set up.
        ActivityDetailsActivity details = open(id, ActivityDetailsActivity.class);
        waitFor("the details", () -> details.findViewById(section).getVisibility() == View.VISIBLE);
        details.findViewById(section).performClick();
        // Consumes the intent the tap started and builds the given screen type from it, without
        // checking that type against the intent's component.
        return Robolectric.buildActivity(screen, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /** Taps the item at this position of the screen's grid or list. */
    private static void tapItem(Activity screen, int listId, int position) {
        // Waits until the list exists and holds more rows than the position, because items load
        // after setup.
        waitFor("the items", () -> {
            AbsListView list = (AbsListView) screen.findViewById(listId);
            return list != null && rows(list.getAdapter()) > position;
        });
        AbsListView list = (AbsListView) screen.findViewById(listId);
        // The row view is built fresh and clicked, so only listeners the adapter sets on the view
        // itself run, not an item-click listener of the list.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static String url(String key) {
        return "file://" + new java.io.File(System.getProperty("java.io.tmpdir"), "s3-stand-in/brandencounter-dev/" + key)
                .getAbsolutePath();
    }

    @Test
    public void photoOpensFullSizeAndVideoPlays() throws Exception {
        PhotosVideosGridViewFragmentActivity grid = section(104, R.id.section_photos_videos,
                PhotosVideosGridViewFragmentActivity.class);
        // The first cell is a photo, and tapping it shows a dialog that holds the full-size image
        // view.
        tapItem(grid, R.id.gridview1, 0);
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        assertNotNull(photo.findViewById(R.id.image_dialog));

        // The third cell is a video, which opens in the streaming player rather than in a dialog.
        tapItem(grid, R.id.gridview1, 2);
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoViewStreaming.class.getName(), play.getComponent().getClassName());
        VideoViewStreaming video = Robolectric.buildActivity(VideoViewStreaming.class, play).setup().get();
        VideoView view = (VideoView) video.findViewById(R.id.surface_view);
        // The video path is set after setup, so the test polls for it before comparing.
        waitFor("the video", () -> shadowOf(view).getVideoPath() != null);
        assertEquals(url("oats-ad.mp4"), shadowOf(view).getVideoPath());
    }

    @Test
    public void audioPlaysInTheRecorder() throws Exception {
        AudioViewFragmentActivity audio = section(104, R.id.section_audio, AudioViewFragmentActivity.class);
        tapItem(audio, android.R.id.list, 0);
        Intent play = shadowOf(audio).getNextStartedActivity();
        assertEquals(CustomMediaRecorderActivity.class.getName(), play.getComponent().getClassName());
        // Robolectric's MediaPlayer shadow needs info for each data source before that source can
        // be set. So the file gets an 8000 ms duration and no preparation delay before the
        // recorder is built and starts playing it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio, Uri.parse(url("oats-thoughts.mp3"))),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        CustomMediaRecorderActivity recorder = Robolectric.buildActivity(CustomMediaRecorderActivity.class, play).setup().get();
        // The recorder's player is private, so the test reads it by reflection.
        MediaPlayer player = ReflectionHelpers.getField(recorder, "mediaPlayer");
        waitFor("the audio", player::isPlaying);
        // While a recording plays, the create button stays disabled.
        assertFalse(recorder.findViewById(R.id.create).isEnabled());
    }

    @Test
    public void receiptPhotoOpensFullSizeAndPdfOpensInWebView() throws Exception {
        ReceiptPhotosViewFragmentActivity receipts = section(105, R.id.section_receipt_images,
                ReceiptPhotosViewFragmentActivity.class);
        tapItem(receipts, R.id.gridview, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Reuses the photo's cell for the PDF at position 1, as a scrolling grid would, then
        // checks that the loader holds no pending load for the cell's image view.
        AbsListView grid = (AbsListView) receipts.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, cell, grid);
        assertNull("the photo's load no longer lands in the cell reused for the PDF",
                ImageLoader.getInstance().getLoadingUriForView((ImageView) cell.findViewById(R.id.img)));
        tapItem(receipts, R.id.gridview, 1);
        Intent pdf = shadowOf(receipts).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pdf.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pdf).setup().get();
        // The PDF is not shown directly: the web view loads the Google Docs viewer in embedded
        // mode, with the receipt's URL as a parameter.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://mail.retailstudy.example/receipts/r-8841.pdf",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Home finishes the receipts screen with RESULT_OK for the details screen.
        shadowOf(receipts).clickMenuItem(android.R.id.home);
        assertTrue(receipts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(receipts).getResultCode());
    }
}
