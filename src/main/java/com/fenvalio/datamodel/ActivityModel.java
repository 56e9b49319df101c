/*
 * Holds the state of one activity session as it moves through brand and activity selection, media
 * capture, question answering and submission, and is Serializable so the whole object travels as
 * one unit. Captured photos, videos, audio and notes sit in four separate lists;
 * setMediaListToUpload merges them into one upload list, which getMediaListToUpload then filters
 * to items not yet uploaded, so the two must be called in that order. Button lookups read the
 * required buttons of the selected brand, store lists are sorted in place, and each deleteMedia
 * overload removes an item from the display object and from the matching capture list. Date
 * helpers turn timestamps of the form yyyy-MM-dd'T'HH:mm:ssZ into display strings.
 */
package com.fenvalio.datamodel;

import android.util.Log;

import com.fenvalio.datamodel.elabquestions.ElabQuestionModel;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;
import com.fenvalio.jsonmodels.studycategory.StudyCategoryData;
import com.fenvalio.listrowhelper.ActivityDetailsAudioListHelper;
import com.fenvalio.listrowhelper.ActivityDetailsNoteListRowHelper;
import com.fenvalio.listrowhelper.MediaGridRowHelper;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityModel implements Serializable {
    /**
     * Path of the image being captured by the add-photo step; callers read and write it directly.
     */
    public String addPhotoCurrentImagePath;
    /**
     * Progress flags: each is public, starts false and is set and read directly by callers, since
     * no method in this class changes them.
     */
    public boolean isPhotoAdded = false;
    public boolean isVideoAdded = false;
    public boolean isNotesAdded = false;
    public boolean isAudioAdded = false;
    public boolean isWebPageViewed = false;
    public boolean isQuerySearched = false;
    public boolean isQuestionsAnswered = false;
    public boolean hasElabQuestions = false;
    public boolean hasChainedActivities = false;
    public boolean isMediaUploaded = false;
    public boolean isElabQuestionUploaded = false;
    public boolean isReceiptUploaded = false;
    public boolean isMainActivitySubmitted = false;
    public boolean isChainedActivitySubmitted = false;
    public boolean showPolls = false;
    public boolean displayCancelButton = false;
    /**
     * No initialiser, so like any boolean field these start false.
     */
    public boolean showShoppingList;
    public boolean showAddress;
    /**
     * Kept as given; the geofence id is 0 until a caller sets it.
     */
    public int user_geofence_id;
    public String user_study_id;

    /* Whether the collateral banner is shown */
    public boolean showCollateralBanner = true;

    /**
     * Starts at the id of the NONE brand type, so a model with no brand chosen still holds a valid
     * type id.
     */
    public int brandType = PreferenceHelper.BrandType.NONE.id;

    private static final long serialVersionUID = 1L;
    /**
     * Null until setElabQuestionsList is called, unlike the lists below, which start empty.
     */
    private ArrayList<ElabQuestion> elabQuestionsList;
    /**
     * Starts empty; setActivities replaces the reference without copying, and
     * getChainedActivityByID searches whatever list is held.
     */
    private List<ActivityContent> listOfActivities = new ArrayList<>();
    /**
     * The four capture lists start empty and are only appended to or pruned, never replaced, so
     * the lists their getters return keep reflecting the current state.
     */
    private List<MediaFileData> addedPhotoList = new ArrayList<>();
    private List<MediaFileData> addedVideoList = new ArrayList<>();
    private List<MediaFileData> addedAudioList = new ArrayList<>();
    private List<MediaFileData> addedNotesList = new ArrayList<>();
    private ReceiptModel receiptModel;
    private ElabQuestionModel elabQuesModel;
    private String activityID;
    private String activityName;
    private List<BrandModel> brandModelList;
    private ActivityContent selectedActivity;
    private BrandModel selectedBrand;
    private ChainedActivityModel chainedActivityModel = new ChainedActivityModel();
    private StoreModel selectedStore;
    private DisplayMediaContent displayMedia = new DisplayMediaContent();
    private ActivityLogModel activityLogModel = new ActivityLogModel();
    private List<StoreModel> storeModelList;
    private String activityStartTime;
    private String activityEndTime;
    private int mainSubmittedActivityID;
    private String mediaUploadSubmittedID;
    /**
     * Null until setMediaListToUpload builds it.
     */
    private ArrayList<MediaFileData> mediaListToUpload;
    private MediaFileData mediaToPlay;
    private MediaFileData notesToDisplay;
    private StudyCategoryData studyCategoryData;

    public List<ActivityContent> getActivities() {
        return listOfActivities;
    }

    public void setActivities(List<ActivityContent> activities) {
        this.listOfActivities = activities;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }


    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Returns only the brand set by setSelectedBrand; the button lookups below need it to be
     * non-null.
     */
    public BrandModel getSelectedStoreORBrand() {
        return selectedBrand;
    }

    public void setSelectedBrand(BrandModel brand) {
        this.selectedBrand = brand;
    }

    public ActivityContent getSelectedActivity() {
        return selectedActivity;
    }

    public void setSelectedActivity(ActivityContent selectedActivity) {
        this.selectedActivity = selectedActivity;
    }

    public List<BrandModel> getBrandModelList() {
        return brandModelList;
    }

    public void setBrandModelList(
            List<BrandModel> brandModelList) {
        this.brandModelList = brandModelList;
    }

    public void setElabQuestionModel(ElabQuestionModel elabQuestionModel) {
        this.elabQuesModel = elabQuestionModel;
    }

    public ElabQuestionModel getElabQuestionModel() {
        return elabQuesModel;
    }

    public void setElabQuestionsList(ArrayList<ElabQuestion> list) {
        this.elabQuestionsList = list;
    }

    public ArrayList<ElabQuestion> getElabQuestionsList() {
        return elabQuestionsList;
    }

    public void setReceiptModel(ReceiptModel receiptModel) {
        this.receiptModel = receiptModel;
    }

    public ReceiptModel getReceiptModel() {
        return receiptModel;
    }

    /**
     * Appends to the photo list. Calling it twice
     * with the same item stores it twice.
     */
    public void addPhoto(MediaFileData fileData) {
        this.addedPhotoList.add(fileData);
    }

    public List<MediaFileData> getAddedPhotos() {
        return addedPhotoList;
    }

    public void addVideo(MediaFileData videoFileData) {
        this.addedVideoList.add(videoFileData);
    }

    public List<MediaFileData> getAddedVideo() {
        return addedVideoList;
    }

    public List<MediaFileData> getAddedAudio() {
        return addedAudioList;
    }

    public void addAudio(MediaFileData addedAudio) {
        this.addedAudioList.add(addedAudio);
    }

    public void addNote(MediaFileData addedNotes) {
        this.addedNotesList.add(addedNotes);
    }

    public List<MediaFileData> getAddedNotes() {
        return addedNotesList;
    }

    public DisplayMediaContent getDisplayMediaObject() {
        return displayMedia;
    }

    public void setDisplayMediaObject(DisplayMediaContent displayMedia) {
        this.displayMedia = displayMedia;
    }

    public ActivityLogModel getActivityLogObject() {
        // When the field is null a new empty log is returned but not stored, so changes made to it
        // are not kept in this model.
        return activityLogModel == null ? new ActivityLogModel() : activityLogModel;
    }

    public void setActivityLogObject(ActivityLogModel activityLogModel) {
        this.activityLogModel = activityLogModel;
    }

    public void setActivityStartTime(String startTime) {
        this.activityStartTime = startTime;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    /**
     * Writes activityEndTime, even though the parameter is named startTime.
     */
    public void setActivityEndTime(String startTime) {
        this.activityEndTime = startTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public MediaFileData getMediaToPlay() {
        return mediaToPlay;
    }

    public void setMediaToPlay(MediaFileData item) {
        mediaToPlay = item;
    }

    public MediaFileData getNotesToDisplay() {
        return notesToDisplay;
    }

    public void setNotesToDisplay(MediaFileData item) {
        notesToDisplay = item;
    }

    public void setMainActivitySubmittedID(int submittedActivityID) {
        this.mainSubmittedActivityID = submittedActivityID;
    }

    public int getMainSubmittedActivityID() {
        return mainSubmittedActivityID;
    }

    public ChainedActivityModel getChainedActivity() {
        // Same null guard as the log getter: a fresh object is returned but not stored.
        return chainedActivityModel == null ? new ChainedActivityModel() : chainedActivityModel;
    }

    /**
     * Linear search of the activity list by id; the first match wins, and when none matches a new
     * empty ActivityContent is returned rather than null, so a miss cannot be detected by a null
     * check.
     */
    public ActivityContent getChainedActivityByID(int chainedActivityID) {
        ActivityContent chainedActivity = new ActivityContent();
        for (ActivityContent ac : getActivities()) {
            if (ac.id == chainedActivityID) {
                chainedActivity = ac;
                break;
            }
        }
        return chainedActivity;
    }

    /**
     * Returns the label of the first required button whose type equals the enum constant name
     * ignoring case, e.g. CollateralButtonType.photo matches a type of "Photo"; with no match the
     * result is the empty string.
     */
    public String getButtonText(BrandModel.CollateralButtonType buttonType) {
        String buttonText = "";
        for (RequiredCollateralButtons buttons : getSelectedStoreORBrand().required) {
            if (buttons.type.equalsIgnoreCase(buttonType.toString())) {
                buttonText = buttons.label;
                break;
            }
        }
        return buttonText;
    }

    /**
     * Same case-insensitive search as getButtonText, but takes the type as a string and returns
     * the button itself, or null when none matches.
     */
    public RequiredCollateralButtons getButtonInstance(String buttonType) {
        RequiredCollateralButtons buttonInstance = null;
        for (RequiredCollateralButtons button : getSelectedStoreORBrand().required) {
            if (button.type.equalsIgnoreCase(buttonType.toString())) {
                buttonInstance = button;
                break;
            }
        }
        return buttonInstance;
    }

    public void setStoreModelList(List<StoreModel> storeModelList) {
        this.storeModelList = storeModelList;
    }

    public List<StoreModel> getStoreModelList() {
        return storeModelList;
    }

    /**
     * Sorts the held list in place and returns that same list, so the new order also shows in
     * later getStoreModelList calls; the list must be set, as Collections.sort throws on null.
     */
    public List<StoreModel> sortStoreByName() {
        List<StoreModel> storeList = getStoreModelList();
        Collections.sort(storeList, StoreModel.storeNameComparator);
        return storeList;
    }

    /**
     * Same in-place sort by distance; running both sorts leaves the order of whichever ran last.
     */
    public List<StoreModel> sortStoresByDistance() {
        List<StoreModel> storeList = getStoreModelList();
        Collections.sort(storeList, StoreModel.storeDistanceComparator);
        return storeList;
    }

    /**
     * Rebuilds the combined list from scratch in the order photos, audio, video, notes, discarding
     * any earlier one; the items are the same objects as in the capture lists, so flags set on one
     * side show on the other.
     */
    public void setMediaListToUpload() {
        mediaListToUpload = new ArrayList<>();

        for (MediaFileData fileData : addedPhotoList) {
            mediaListToUpload.add(fileData);
        }
        for (MediaFileData fileData : addedAudioList) {
            mediaListToUpload.add(fileData);
        }
        for (MediaFileData fileData : addedVideoList) {
            mediaListToUpload.add(fileData);
        }
        for (MediaFileData fileData : addedNotesList) {
            mediaListToUpload.add(fileData);
        }
    }

    /**
     * Assigns a fresh S3 name to each item not yet uploaded, then returns those items only.
     * Calling it before setMediaListToUpload throws NullPointerException.
     */
    public List<MediaFileData> getMediaListToUpload() {
        ArrayList<MediaFileData> listMediaToUpload = new ArrayList<>();
        for (MediaFileData mediaFileData : mediaListToUpload) {
            if (!mediaFileData.isUploaded) {
                // Each call renames every item still pending, so calling this twice gives such
                // items new names.
                mediaFileData.setFileNameOnS3(PreferenceHelper.USERID_VAL + "_media_" + System.currentTimeMillis());
                listMediaToUpload.add(mediaFileData);
            }
        }
        return listMediaToUpload;
    }

    /**
     * Current time in GMT; with that zone the Z pattern writes the offset as +0000, so every
     * result ends in +0000.
     */
    public String getDateTime() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormat.setTimeZone(tz);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Parses a timestamp carrying a numeric offset, then formats it in the short date style of the
     * locale from getLocale, appending " | " and a short time when showTime is true. A string that
     * does not parse logs the stack trace and yields the empty string.
     */
    public String getDateTime(String Date, boolean showTime) {
        String strDate = "";
        try {
            Calendar thatDay = Calendar.getInstance();
            TimeZone tz = thatDay.getTimeZone();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            dateFormat.setTimeZone(tz);
            Date formattedDate = dateFormat.parse(Date);
            Log.e("Date---", Date);


            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
            strDate = df.format(formattedDate);
            Log.e("Date", strDate);

            if (showTime) {
                DateFormat df1 = DateFormat.getTimeInstance(DateFormat.SHORT, getLocale());
                String time = df1.format(formattedDate);
                strDate = strDate + " | " + time;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Matches the stored locale code ignoring case; fr_CA and es_US get their own locales, and
     * every other code, en_US included, yields English (US).
     */
    private Locale getLocale() {
        Locale locale = null;
        if (PreferenceHelper.LOCALE.equalsIgnoreCase("fr_CA")) {
            locale = new Locale("fr", "CA");
            Log.e("Date", "fr_CA");
        } else if (PreferenceHelper.LOCALE.equalsIgnoreCase("es_US")) {
            locale = new Locale("es", "US");
            Log.e("Date", "es_US");
        } else if (PreferenceHelper.LOCALE.equalsIgnoreCase("en_US")) {
            locale = new Locale("en", "US");
            Log.e("Date", "en_US");
        } else {
            locale = new Locale("en", "US");
        }
        return locale;
    }

    /**
     * Returns only the 12-hour time of the parsed timestamp in the device time zone, e.g. 03:05 PM
     * under an English default locale; the month/day/year string built first is overwritten before
     * return. The hh:mm aa format uses the default locale rather than getLocale, and a parse
     * failure returns the empty string.
     */
    public String getTime(String Date) {
        String strTime = "";
        try {
            Calendar thatDay = Calendar.getInstance();
            TimeZone tz = thatDay.getTimeZone();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            dateFormat.setTimeZone(tz);
            Date formattedDate = dateFormat.parse(Date);

            thatDay.setTime(formattedDate);
            strTime = (thatDay.get(Calendar.MONTH) + 1) + "/" + thatDay.get(Calendar.DAY_OF_MONTH) + "/" + thatDay.get(Calendar.YEAR);
            SimpleDateFormat date12HrFormat = new SimpleDateFormat("hh:mm aa");
            strTime = date12HrFormat.format(thatDay.getTime()).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;

    }

    public String getMediaUploadSubmittedID() {
        return mediaUploadSubmittedID;
    }

    public void setMediaUploadSubmittedID(String id) {
        mediaUploadSubmittedID = id;
    }

    /**
     * Passes the current time to Utilities.generateUniqueID; the id's form comes from that helper.
     */
    public String getUniqueMediaID() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return Utilities.generateUniqueID(date);
    }

    /**
     * Removes the item from the display object first, then by its type from the matching list;
     * only picture, video and receipt types are handled here, and receipts are pruned from the
     * display media list itself.
     */
    public void deleteMedia(MediaGridRowHelper.MediaGridRowContent hcontent) {
        getDisplayMediaObject().removeMedia(hcontent);

        List<MediaFileData> ToDeleteList = new ArrayList<MediaFileData>();

        // For pictures, every entry with a matching id, compared ignoring case, is removed, not
        // only the first.
        if (hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE)) {

            //------Delete Photo
            ToDeleteList = getAddedPhotos();
            // Counting downward so that removing by index skips no element.
            for (int i = ToDeleteList.size() - 1; i >= 0; i--) {
                if (ToDeleteList.get(i).getMediaId().equalsIgnoreCase(hcontent.getItem().getMediaId())) {
                    getAddedPhotos().remove(i);
                }
            }

        } else if (hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE)) {

            //-------Delete Video
            for (MediaFileData item : getAddedVideo()) {
                // The break is required: removing from a list inside a for-each loop can make the
                // next iteration throw ConcurrentModificationException, so only the first matching
                // video is removed.
                if (item.getMediaId().equalsIgnoreCase(hcontent.getItem().getMediaId())) {
                    getAddedVideo().remove(item);
                    break;
                }
            }

        } else if (hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.RECEIPT_TYPE)) {
            // ToDeleteList now refers to the display media list itself, not a copy, so the
            // backward index loop removes every matching id from it.
            ToDeleteList = getDisplayMediaObject().getDisplayMedia();
            for (int i = ToDeleteList.size() - 1; i >= 0; i--) {
                if (ToDeleteList.get(i).getMediaId().equalsIgnoreCase(hcontent.getItem().getMediaId())) {
                    getDisplayMediaObject().getDisplayMedia().remove(i);
                }
            }
        }
    }

    /**
     * Audio counterpart: after the display object, only the first audio entry with the same id is
     * removed; items of any other type stay in the capture lists.
     */
    public void deleteMedia(ActivityDetailsAudioListHelper.ActivityDetailsAudioListRowContent hcontent) {
        getDisplayMediaObject().removeMedia(hcontent);
        if (hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.AUDIO_TYPE)) {
            //-------Delete Audio List
            for (MediaFileData item : getAddedAudio()) {
                if (item.getMediaId().equalsIgnoreCase(hcontent.getItem().getMediaId())) {
                    getAddedAudio().remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Notes counterpart, with the same first-match rule as audio.
     */
    public void deleteMedia(ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListRowContent hcontent) {
        getDisplayMediaObject().removeMedia(hcontent);
        if (hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE)) {
            //-------Delete Notes
            for (MediaFileData item : getAddedNotes()) {
                if (item.getMediaId().equalsIgnoreCase(hcontent.getItem().getMediaId())) {
                    getAddedNotes().remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Stores a single StudyCategoryData object, despite the List in the method name.
     */
    public void setStudyCategoryList(StudyCategoryData studyCategoryData) {
        this.studyCategoryData = studyCategoryData;
    }

    public StudyCategoryData getStudyCategoryList() {
        return studyCategoryData;
    }
}
