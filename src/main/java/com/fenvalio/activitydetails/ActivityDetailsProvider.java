/*
 * Turns the display media lists held by an ActivityModel into list or grid row objects and hands
 * each one to a row listener, with one static method per media kind: receipts, photos/videos,
 * audio and notes. Every method follows the same steps. It reads the list size from the model's
 * display media object and caps it at four when the calling fragment reports it is in collateral.
 * It then walks the list from index 0 and wraps each MediaFileData in a row-content object. Rows
 * are pushed to the listener as they are built, so the returned Result carries no data and always
 * has a true status.
 */
package com.fenvalio.activitydetails;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.fragment.AudioListFragment;
import com.fenvalio.fragment.NotesListFragment;
import com.fenvalio.fragment.PhotosVideosGridFragment;
import com.fenvalio.fragment.ReceiptGridFragment;
import com.fenvalio.listrowhelper.ActivityDetailsAudioListHelper;
import com.fenvalio.listrowhelper.ActivityDetailsNoteListRowHelper;
import com.fenvalio.listrowhelper.MediaGridRowHelper;
import com.fenvalio.utils.MediaFileData;
import com.shopalongapp.R;

/**
 * Holds no state; all four loaders are static and only read the model, so they can be called in
 * any order.
 */
public class ActivityDetailsProvider
{
    /*
     * To get the Receipt grid.
	 */
    public static Result loadReceiptGridItems(ReceiptGridFragment receiptFragment,
                                              ListHelper.RowItemFoundListener rowItemFoundListener,
                                              ActivityModel activityModel)
    {
        // The status is set to true before the loop and never changed, so a caller cannot detect
        // an empty or partial list through this Result.
        Result receiptGridResult = new Result();
        receiptGridResult.setStatus(true);

        int numberOfFilesToDisplay = activityModel.getDisplayMediaObject().getDisplayReceipts().size();

        // Collateral mode shows at most four items. With 7 receipts in collateral the loop runs
        // for indices 0 to 3, and with 3 receipts it runs for all 3. Outside collateral all 7 are
        // emitted.
        if (receiptFragment.isThisInCollateral() && numberOfFilesToDisplay > 4)
        {
            numberOfFilesToDisplay = 4;
        }

        for (int i = 0; i < numberOfFilesToDisplay; i++)
        {
            MediaFileData mediaFileData = activityModel.getDisplayMediaObject().getDisplayReceipts().get(i);
            MediaGridRowHelper.MediaGridRowContent mediaGridRowContent = new MediaGridRowHelper.MediaGridRowContent(mediaFileData);
            // Each call in this file passes null as the listener's second argument; the row object
            // carries the media file.
            rowItemFoundListener.onRowItemFound(mediaGridRowContent, null);
        }

        return receiptGridResult;
    }

    /*
     * To get the Photos/Videos grid.
	 */
    public static Result loadPhotosVideosGridItems(PhotosVideosGridFragment photosVideosGridFragment,
                                                   ListHelper.RowItemFoundListener rowItemFoundListener,
                                                   ActivityModel activityModel)
    {
        Result photosVideosGridResult = new Result();
        photosVideosGridResult.setStatus(true);

        int numberOfFilesToDisplay = activityModel.getDisplayMediaObject().getDisplayPhotosVideos().size();

        if (photosVideosGridFragment.isThisInCollateral() && numberOfFilesToDisplay > 4)
        {
            numberOfFilesToDisplay = 4;
        }

        for (int i = 0; i < numberOfFilesToDisplay; i++)
        {
            MediaFileData mediaFileData = activityModel.getDisplayMediaObject().getDisplayPhotosVideos().get(i);
            // Photos and videos use the same MediaGridRowContent wrapper as receipts, so both
            // grids receive the same row type.
            MediaGridRowHelper.MediaGridRowContent mediaGridRowContent = new MediaGridRowHelper.MediaGridRowContent(mediaFileData);
            rowItemFoundListener.onRowItemFound(mediaGridRowContent, null);
        }

        return photosVideosGridResult;
    }

    /*
     * To get the Audio list.
	 */
    public static Result loadAudioList(AudioListFragment audioListFragment,
                                       ListHelper.RowItemFoundListener rowItemFoundListener,
                                       ActivityModel activityModel)
    {
        Result audioListResult = new Result();
        audioListResult.setStatus(true);

        int numberOfFilesToDisplay = activityModel.getDisplayMediaObject().getDisplayAudio().size();

        if (audioListFragment.isThisInCollateral() && numberOfFilesToDisplay > 4)
        {
            numberOfFilesToDisplay = 4;
        }

        for (int i = 0; i < numberOfFilesToDisplay; i++)
        {
            MediaFileData mediaFileData = activityModel.getDisplayMediaObject().getDisplayAudio().get(i);
            // Audio rows pair each file with the audio drawable resource, unlike grid rows, which
            // take only the file.
            ActivityDetailsAudioListHelper.ActivityDetailsAudioListRowContent activityDetailsAudioRowContent = new ActivityDetailsAudioListHelper.ActivityDetailsAudioListRowContent(R.drawable.audio, mediaFileData);
            rowItemFoundListener.onRowItemFound(activityDetailsAudioRowContent, null);
        }

        return audioListResult;
    }

    /*
    * To get the Notes list.
    */
    public static Result loadNotesList(NotesListFragment notesListFragment,
                                       ListHelper.RowItemFoundListener rowItemFoundListener,
                                       ActivityModel activityModel)
    {
        Result notesListResult = new Result();
        notesListResult.setStatus(true);

        int numberOfFilesToDisplay = activityModel.getDisplayMediaObject().getDisplayNotes().size();

        if (notesListFragment.isThisInCollateral() && numberOfFilesToDisplay > 4)
        {
            numberOfFilesToDisplay = 4;
        }

        for (int i = 0; i < numberOfFilesToDisplay; i++)
        {
            MediaFileData mediaFileData = activityModel.getDisplayMediaObject().getDisplayNotes().get(i);
            // Note rows are built the same way as audio rows but with the chat drawable.
            ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListRowContent activityDetailsNoteListRowContent = new ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListRowContent(R.drawable.chat, mediaFileData);
            rowItemFoundListener.onRowItemFound(activityDetailsNoteListRowContent, null);
        }

        return notesListResult;
    }
}
