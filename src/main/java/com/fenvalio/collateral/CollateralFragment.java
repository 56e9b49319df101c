/*
 * The fragment runs the collateral step of an activity. It shows a list of required actions
 * (photo, audio, video, note, web page, elaboration questions), loaded through an
 * MIListDataSource, and the "add your own" buttons that the selected brand allows. Each action
 * opens another screen with startActivityForResult. onActivityResult turns the result into a
 * MediaFileData, stores it in the inherited activityModel and in displayMediaList, rebuilds the
 * matching child fragment, and then rechecks whether Done may be enabled. Done starts
 * MediaUploadService; its progress codes come back through intentReceiver, and on finish
 * callPurchaseActivity moves on to chained activities or to the dashboard. setupUI creates the
 * views and adapters that every handler uses, and it runs only when the network is available at
 * creation.
 */
package com.fenvalio.collateral;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.activity.AudioViewFragmentActivity;
import com.fenvalio.activity.NotesViewFragmentActivity;
import com.fenvalio.activity.PhotosVideosGridViewFragmentActivity;
import com.fenvalio.chainedactivity.ChainedActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.EditDialog;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.elaborationquestions.ActivityElabQuestionsActivity;
import com.fenvalio.fragment.AudioListFragment;
import com.fenvalio.fragment.NotesListFragment;
import com.fenvalio.fragment.PhotosVideosGridFragment;
import com.fenvalio.geofencestorelist.GeofenceActivityListUsecase;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.service.MediaUploadService;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.ImageUtils;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The class answers three kinds of click. View clicks cover the own-media buttons, Done and the
 * search button. Dialog clicks cover the confirmation shown before a required action. The
 * ListHelper overload covers taps on a required-action row.
 */
public class CollateralFragment extends MIListFragment implements View.OnClickListener, DialogInterface.OnClickListener {
    private static final String TAG = "Collateral Activity";
    /**
     * Root view inflated in onCreateView; setupUI and setupViews look up all child views through
     * it.
     */
    private View view;

    private boolean isPhotoTaken;
    /**
     * Path of the most recent media result, overwritten by every capture case in onActivityResult.
     */
    private String selectedPath;
    private Typeface MuseoSans500;

    private ProgressDialog pDialog;
    /**
     * Media added on this screen. After each addition it is pushed into the model's display media
     * object. It is replaced by the model's list when a section screen returns.
     */
    private List<MediaFileData> displayMediaList;
    /**
     * Both are built in onActivityCreated. options is used for a brand logo, and
     * optionsSidemenuImage for the activity logo when the brand is named "None".
     */
    private DisplayImageOptions options, optionsSidemenuImage;
    /**
     * Set by a row tap from the model's button config. startWebView reads its url, so the web page
     * can only be opened after a row tap has set it.
     */
    private RequiredCollateralButtons buttonInstance;
    /**
     * Holds the required-action rows; setMainAdapter merges it into the inherited adapter once the
     * data source has data.
     */
    private CollateralActivityRowHelper.CollateralActivityListAdapter collateralListAdapter;
    private MIListDataSource mListDataSource;

    /**
     * Header views above the three child fragment containers. The add*Fragment methods show them,
     * and each opens a full-screen list when tapped.
     */
    private View sectionAudio, sectionPhotoVideo, sectionNotes, seperatorView;
    private TextView txtSectionAudio, txtSectionPhotoVideo, txtSectionNotes, brandName, whatDoYouNeedText, addYourOwn;

    private ImageButton ownPhotosButton;
    private ImageButton ownAudioButton;
    private ImageButton ownVideoButton;
    private ImageButton ownNotesButton;
    private ImageView brandImage;
    private Button btnImDone;

    private RelativeLayout googleSearchLayout;
    private ImageView imgSectionPhotoVideoArrow, googleSearchImage;
    private ImageButton btnOwnGoogleSearch, btnGoogleOwnSearch;
    private EditText edtGoogleOwnSearch, edtGoogleSearch;
    /**
     * Found in onCreateView under the same id as googleSearchLayout; layoutOwnButtons makes it
     * visible when the brand allows search.
     */
    private View googleSearchOwnView;
    private GeofenceActivityListUsecase geofenceActivityListUsecase;
    /**
     * The notes child fragment most recently created by addNotesFragment; an EDIT_NOTE result
     * reloads it, so it is only set once a note section has been built.
     */
    private NotesListFragment notesListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; wiring is left to setupUI, which runs later from
        // onActivityCreated.
        view = inflater.inflate(R.layout.activity_collateral_view, container, false);
        googleSearchOwnView = view.findViewById(R.id.googleSearchLayout);
        return view;
    }


    /**
     * Called once the upload finishes. With chained activities the model goes to ChainedActivity,
     * and the host activity is finished so Back does not return here. Otherwise a success toast is
     * shown and the dashboard opens with FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an
     * existing dashboard instance in the task.
     */
    protected void callPurchaseActivity() {
        if (activityModel != null && activityModel.hasChainedActivities) {
            Intent intent = new Intent(getActivity(), ChainedActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
            getActivity().finish();
        } else {
            try {
                // Only a missing string resource is caught; navigation to the dashboard goes ahead
                // either way.
                Toast.makeText(getSherlockActivity(), getActivity().getResources().getString(R.string.activity_submit_msg), Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "callPurchaseActivity() " + e.getMessage());
                e.printStackTrace();
            }
            Intent intentDashboard = new Intent(getActivity(), SideMenuParentActivity.class);
            intentDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentDashboard);
        }
    }

    /**
     * Returns false and shows the connection error dialog when offline; Done uses it as a guard
     * before starting the upload.
     */
    private boolean getInternetStatus() {
        boolean isInternet = true;
        if (!HttpManager.isNetAvailable(getActivity())) {
            isInternet = false;
            AlertDialogUtils.showOKDialog(getActivity(), getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
        }
        return isInternet;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Offline at creation: only the error dialog is shown, and setupUI and the image options
        // are skipped.
        if (!HttpManager.isNetAvailable(getActivity())) {
            AlertDialogUtils.showOKDialog(getActivity(), getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
        } else {
            // A default_logo placeholder is shown while loading or for an empty URI. Images are
            // cached in memory and on disk, drawn with rounded corners of radius 5 and scaled
            // exactly to the view.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo) // resource or drawable
                    .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).imageScaleType(ImageScaleType.EXACTLY).build();

            optionsSidemenuImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo) // resource or drawable
                    .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).imageScaleType(ImageScaleType.EXACTLY).build();

            setupUI();
            // Restores the pending camera file path after setupUI. The CAPTURE_IMAGE_FROM_CAMERA
            // result reads it from the model, so a recreated fragment can still pick up the photo.
            if (savedInstanceState != null && activityModel != null)
                activityModel.addPhotoCurrentImagePath = savedInstanceState.getString("currentImagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityModel != null)
            outState.putString("currentImagePath", activityModel.addPhotoCurrentImagePath);
    }

    /**
     * Builds the screen in a fixed order. It finds the own-media buttons, fills the brand header
     * and disables Done. Then it stamps the end time, creates and registers the data source, and
     * finally calls setupViews to build the adapters and sections.
     */
    private void setupUI() {
        displayMediaList = new ArrayList<MediaFileData>();
        // The flag is forced on just before the banner check below, so the banner layout is shown.
        activityModel.showCollateralBanner = true;
        ownPhotosButton = (ImageButton) view.findViewById(R.id.ownPhotoButton);
        ownAudioButton = (ImageButton) view.findViewById(R.id.ownAudioButton);
        ownVideoButton = (ImageButton) view.findViewById(R.id.ownVideoButton);
        ownNotesButton = (ImageButton) view.findViewById(R.id.ownNotesButton);

        ownPhotosButton.setOnClickListener(this);
        ownAudioButton.setOnClickListener(this);
        ownVideoButton.setOnClickListener(this);
        ownNotesButton.setOnClickListener(this);

        // Loaded once from assets. It styles the two headings here and, through setMainAdapter,
        // the empty-list status view.
        MuseoSans500 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500-webfont.ttf");
        seperatorView = view.findViewById(R.id.seperatorView);
        whatDoYouNeedText = (TextView) view.findViewById(R.id.whatDoYouNeedText);
        addYourOwn = (TextView) view.findViewById(R.id.addYourOwn);
        whatDoYouNeedText.setTypeface(MuseoSans500);
        addYourOwn.setTypeface(MuseoSans500);
        // Hidden until layoutOwnButtons finds at least one allowed own-media item.
        addYourOwn.setVisibility(View.GONE);
        googleSearchLayout = (RelativeLayout) view.findViewById(R.id.googleSearchLayout);
        

        RelativeLayout bannerLayout = (RelativeLayout) view.findViewById(R.id.layoutBanner);
        if (activityModel.showCollateralBanner) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);

            ScrollView internalScrollView = (ScrollView) view.findViewById(R.id.internalScrollView);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) internalScrollView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        brandName = (TextView) view.findViewById(R.id.brandName);
        // Header text choice. With brandType NONE the activity name is used. With a brand named
        // "None" in any case, the first required button's label is used if there is one, otherwise
        // the layout's text stays. In every other case the brand name is used.
        if (activityModel.brandType == PreferenceHelper.BrandType.NONE.id) {
            Log.d(TAG, "Brand Type is NONE - Will use activity name " + activityModel.getActivityName());
            brandName.setText(activityModel.getActivityName());
        } else {
            if (activityModel.getSelectedStoreORBrand().name.equalsIgnoreCase("None")) {
                if (activityModel.getSelectedStoreORBrand().required.size() > 0) {
                    brandName.setText(activityModel.getSelectedStoreORBrand().required.get(0).label);
                }
            } else {
                brandName.setText(activityModel.getSelectedStoreORBrand().name);
            }
        }

        brandImage = (ImageView) view.findViewById(R.id.brandImage);
        // A brand named "None" shows the activity's logo. Otherwise the brand logo is loaded, or
        // default_logo is set as the background when the logo string is null, empty or whitespace.
        if (activityModel.getSelectedStoreORBrand().name.equalsIgnoreCase("None")) {
            ImageLoader.getInstance().displayImage(activityModel.getSelectedActivity().logo, brandImage, optionsSidemenuImage);
        } else {
            //If brand image is not null or empty set it else set default image.
            if (!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getSelectedStoreORBrand().logo))
                ImageLoader.getInstance().displayImage(activityModel.getSelectedStoreORBrand().logo, brandImage, options);
            else
                brandImage.setBackgroundResource(R.drawable.default_logo);
        }

        // Done starts disabled; setMainAdapter and checkConditionForDoneButton decide later
        // whether it becomes usable.
        btnImDone = (Button) view.findViewById(R.id.bottom_next_button);
        btnImDone.setText(R.string.im_done_at_btn_text);
        btnImDone.setEnabled(false);
        btnImDone.setOnClickListener(this);
        getListView().setDivider(null);
        getListView().setDividerHeight(10);

        // Records the model's current date time as the activity end time each time the UI is
        // built.
        setActivityEndTime();

        // Uses an empty query, the loading text and the no-records text. processLoadTask ignores
        // its query and reload flags and hands this fragment, the listener and the model to
        // CollateralActivityProvider.submitActivity, which produces the rows.
        mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_collateral_text)) {
            @Override
            protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String query, boolean reload, boolean loadMore) {
                return CollateralActivityProvider.submitActivity(CollateralFragment.this, listener, CollateralFragment.this.activityModel);
            }
        };
        setDataSource(mListDataSource);
        setupViews();
    }

    private void setActivityEndTime() {
        activityModel.setActivityEndTime(activityModel.getDateTime());
    }

    /**
     * Starts from the button's current state. That state survives unchanged when there are no
     * required entries and no elaboration questions, so an enable set in setMainAdapter stays.
     * Example: required [photo, web] with only a photo added gives true, then false at web and a
     * break, so Done ends disabled.
     */
    private void checkConditionForDoneButton() {
        boolean isEnabled = btnImDone.isEnabled();

        // With no selected brand or store, the button is left as it is.
        if (activityModel.getSelectedStoreORBrand() != null) {
            // Every entry of the required list must be met: the first unmet one disables the
            // button and ends the loop.
            for (RequiredCollateralButtons button : activityModel.getSelectedStoreORBrand().required) {
                if (button.type.equalsIgnoreCase(BrandModel.CollateralButtonType.photo.toString()) && activityModel.isPhotoAdded) {
                    isEnabled = true;
                } else if (button.type.equalsIgnoreCase(BrandModel.CollateralButtonType.audio.toString()) && activityModel.isAudioAdded) {
                    isEnabled = true;
                } else if (button.type.equalsIgnoreCase(BrandModel.CollateralButtonType.video.toString()) && activityModel.isVideoAdded) {
                    isEnabled = true;
                } else if (button.type.equalsIgnoreCase(BrandModel.CollateralButtonType.note.toString()) && activityModel.isNotesAdded) {
                    isEnabled = true;
                } else if (button.type.equalsIgnoreCase(BrandModel.CollateralButtonType.web.toString()) && activityModel.isWebPageViewed) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                    break;
                }
            }

            // When elaboration questions exist and are answered, the button is enabled if there
            // are no required buttons or all of them were satisfied; unanswered questions
            // always disable it.
            if (activityModel.hasElabQuestions && activityModel.isQuestionsAnswered) {
                // Example: questions answered and required empty gives enabled. Questions
                // answered, required [audio] and no audio added gives disabled.
                if (activityModel.getSelectedStoreORBrand().required.size() > 0 && !isEnabled) {
                    isEnabled = false;
                } else {
                    isEnabled = true;
                }
            } else if (activityModel.hasElabQuestions && !activityModel.isQuestionsAnswered) {
                isEnabled = false;
            }

            btnImDone.setEnabled(isEnabled);
        }
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "Done Clicked");
        // Routes by view id. The own-media buttons start the same capture flows as the required
        // rows but do not set rowContent first.
        switch (v.getId()) {
            case R.id.ownPhotoButton:
                Analytics.logEvent("ui_button_action", "add_own_photo", "adding of own photo");
                startPhotoPicker();
                break;
            case R.id.ownAudioButton:
                Analytics.logEvent("ui_button_action", "add_own_audio", "adding of own audio");
                startAudioRecorder();
                break;
            case R.id.ownVideoButton:
                Analytics.logEvent("ui_button_action", "add_own_video", "adding of own video");
                startVideoPicker();
                break;
            case R.id.ownNotesButton:
                Analytics.logEvent("ui_button_action", "add_own_notes", "adding of own notes");
                startNotesView();
                break;
            case R.id.bottom_next_button:
                // Done acts only when online; otherwise getInternetStatus has already shown the
                // error dialog and nothing is uploaded.
                if (getInternetStatus()) {
                    Log.v("MainSubmittedActivityID", "" + activityModel.getMainSubmittedActivityID());
                    Analytics.logEvent("ui_button_action", "done_button_press", "I'm Done");

                    //--Start upload service--
                    activityModel.setMediaListToUpload();

                    // The submitted ID is turned into a string by concatenation and stored on the
                    // model the service receives.
                    activityModel.setMediaUploadSubmittedID("" + activityModel.getMainSubmittedActivityID());

                    // The service gets intentReceiver and the model as extras. ResultReceiver is
                    // Parcelable, so the service's progress codes are delivered back to this
                    // fragment's receiver.
                    Intent intentService = new Intent(getSherlockActivity(), MediaUploadService.class);
                    intentService.putExtra("receiver", intentReceiver);
                    intentService.putExtra("ActivityModel", activityModel);
                    getSherlockActivity().startService(intentService);
                }
                break;

            // Button found and wired in layoutOwnButtons when the brand allows search.
            case R.id.btnGoogleSearch:
                Analytics.logEvent("ui_button_action", "searching on google", "navigating to google search view");
                gotoSearchWebView();
                break;
        }
    }

    /**
     * The Handler is bound to the looper of the thread that creates the fragment, so
     * onReceiveResult runs on that thread and may touch the dialog directly.
     */
    ResultReceiver intentReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Every code is read through the "message" extra. For the status code it holds a
            // percentage as text.
            String strMsg = resultData.getString("message");

            switch (resultCode) {
                case PreferenceHelper.UPLOADING_STARTED:
                    // Upload start creates a horizontal, non-cancelable progress dialog from 0 to
                    // 100, so the user cannot leave the screen mid-upload.
                    pDialog = new ProgressDialog(getSherlockActivity());
                    pDialog.setMessage(strMsg);
                    pDialog.setIndeterminate(false);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pDialog.setCancelable(false);
                    pDialog.setProgress(0);
                    pDialog.setMax(100);
                    pDialog.show();
                    break;

                case PreferenceHelper.UPLOADING_FINISHED:
                    try {
                        // Dismissal is wrapped so that a missing or detached dialog does not stop
                        // the navigation that follows.
                        pDialog.dismiss();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    callPurchaseActivity();
                    break;
                // Codes 2, 4 and 6 assume code 1 has already created pDialog; code 3 also comes
                // alone when the S3 keys cannot be fetched, before any dialog exists.
                case PreferenceHelper.UPLOADING_ERROR:
                    if (pDialog != null)
                        pDialog.setMessage(strMsg);

                    // The failure toast is posted through runOnUiThread.
                    getSherlockActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getSherlockActivity(), getString(R.string.uploading_failed), Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
                case PreferenceHelper.UPLOADING_COMPLETED:
                    pDialog.setMessage(strMsg);
                    break;

                case PreferenceHelper.UPLOADING_PROCESSING:
                    // The message is composed as uploading_msg, then the service text, then a
                    // newline and please_wait.
                    pDialog.setMessage(getString(R.string.uploading_msg) + strMsg + "\n" + getString(R.string.please_wait));
                    break;

                case PreferenceHelper.UPLOADING_STATUS:
                    // The text is parsed as an integer percentage; for example "45" sets the bar
                    // to 45 of 100.
                    pDialog.setProgress(Integer.parseInt(strMsg));
                    break;
            }
        }
    };

    /**
     * Request codes: 0 camera photo, 1 gallery photo, 2 recorded video, 3 gallery video, 4 audio,
     * 5 new note, 6 elaboration questions, 7 note edit, 8 media grid, 9 audio list, 10 notes list,
     * 14 web page. Codes 0 to 3 are presumably started by the picker dialogs in AlertDialogUtils.
     * Code 13 from the search screen has no case and only refreshes the Done button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult resultCode: " + resultCode + " requestCode:" + requestCode);
        // Cancelled or failed results return at once, so the Done check at the end of this method
        // is also skipped.
        if (resultCode != Activity.RESULT_OK) return;
        // Declared outside the cases because the switch shares one scope; the gallery photo case
        // assigns it.
        String imageThumbPath;
        switch (requestCode) {
            // The camera result intent is not read. The file path comes from the model field
            // restored in onActivityCreated, and a null path means the picture cannot be found.
            case PreferenceHelper.CAPTURE_IMAGE_FROM_CAMERA:
                selectedPath = activityModel.addPhotoCurrentImagePath;
                if (selectedPath == null) {
                    Toast.makeText(getSherlockActivity(), getString(R.string.retrive_picture_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // Only a 70x70 sampled thumbnail is saved, named by the current milliseconds; the
                // url keeps the original camera file.
                Bitmap thumb = ImageUtils.decodeSampledBitmapFromFile(selectedPath, 70, 70);
                String imageThumbURL = ImageUtils.saveImage(thumb, getActivity(), Long.toString(System.currentTimeMillis()));
                MediaFileData fileData = new MediaFileData();
                fileData.setMediaId(activityModel.getUniqueMediaID());
                fileData.setType(PreferenceHelper.PICTURE_TYPE);
                fileData.setThumbURL(imageThumbURL);
                fileData.setUrl(selectedPath);

                activityModel.addPhoto(fileData);
                displayMediaList.add(fileData);

                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                activityModel.isPhotoAdded = true;
                addPhotoVideoFragment(activityModel);
                isPhotoTaken = true;
                break;
            // For a gallery photo, the content Uri is resolved to a file path through MediaStore;
            // getImagePath returns null for a null Uri.
            case PreferenceHelper.PICK_IMAGE_FROM_SD:  //onphoto from gallery
                Log.d(TAG, "onActivityResult PICK_FROM_FILE");
                Uri selectedImageUri = data.getData();

                selectedPath = getImagePath(selectedImageUri);
                if (selectedPath == null) {
                    Toast.makeText(getActivity(), getString(R.string.pick_from_device_warning), Toast.LENGTH_LONG).show();
                    Log.d(TAG, "Problem while getting image path");
                    return;
                }


                File selectedFile = new File(selectedPath);
                Log.d(TAG, "Size ::" + selectedFile.length());

                long fileSizeMb = (selectedFile.length()) / (1024 * 1024);

                // Two copies are written. A 400x400 sample becomes the media url and a 70x70
                // sample becomes the thumbnail, so a gallery photo is stored as the downsampled
                // copy rather than the original file.
                Bitmap tmbBitmap = ImageUtils.decodeSampledBitmapFromFile(selectedPath, 400, 400);
                String imageThumbURLTemp = ImageUtils.saveImage(tmbBitmap, getActivity(), Long.toString(System.currentTimeMillis()));

                Bitmap tmb = ImageUtils.decodeSampledBitmapFromFile(selectedPath, 70, 70);
                imageThumbPath = ImageUtils.saveImage(tmb, getActivity(), Long.toString(System.currentTimeMillis()));

                MediaFileData mediaFileData = new MediaFileData();
                mediaFileData.setMediaId(activityModel.getUniqueMediaID());
                mediaFileData.setType(PreferenceHelper.PICTURE_TYPE);
                mediaFileData.setThumbURL(imageThumbPath);
                mediaFileData.setUrl(imageThumbURLTemp);

                activityModel.addPhoto(mediaFileData);
                activityModel.isPhotoAdded = true;
                displayMediaList.add(mediaFileData);

                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                addPhotoVideoFragment(activityModel);
                isPhotoTaken = true;
                break;
            case PreferenceHelper.RECORD_VIDEO: //onvideo from camera
                Log.d(TAG, "onActivityResult PICK_FROM_CAMERA");
                Uri uri = data.getData();
                // A recorded video's content Uri is resolved to a file path through the MediaStore
                // video DATA column.
                selectedPath = getVideoPath(uri);
                // getVideoPath can return null, in which case an error is shown and nothing is added.
                if (selectedPath == null) {
                    Toast.makeText(getActivity(), getString(R.string.pick_from_device_warning), Toast.LENGTH_LONG).show();
                    Log.d(TAG, "Problem while getting video path");
                    return;
                }
                File videoFile = new File(selectedPath);
                Log.d(TAG, "Size ::" + videoFile.length());

                // Integer division truncates to whole megabytes. 21,000,000 bytes gives 20 and is
                // accepted; 22,020,096 bytes gives 21 and is rejected by the check below.
                long sizeInMb = videoFile.length() / (1024 * 1024);
                Log.d("test", "Video Size in MB: " + sizeInMb);


                if (sizeInMb > 20) {
                    Toast.makeText(getActivity(), getString(R.string.file_size_warning_text), Toast.LENGTH_LONG).show();
                    return;
                }

                // MINI_KIND asks the platform for a small frame thumbnail, which is then saved
                // under a milliseconds-based name.
                Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(selectedPath, MediaStore.Video.Thumbnails.MINI_KIND);
                String videoThumbURL = ImageUtils.saveImage(videoThumb, getActivity(), Long.toString(System.currentTimeMillis()));
                MediaFileData videoFileData = new MediaFileData();
                videoFileData.setMediaId(activityModel.getUniqueMediaID());
                videoFileData.setType(PreferenceHelper.VIDEO_TYPE);
                videoFileData.setThumbURL(videoThumbURL);
                videoFileData.setUrl(selectedPath);
                activityModel.addVideo(videoFileData);
                activityModel.isVideoAdded = true;

                displayMediaList.add(videoFileData);
                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                addPhotoVideoFragment(activityModel);
                break;
            case PreferenceHelper.PICK_VIDEO_FROM_SD://on video from gallery
                Log.d(TAG, "onActivityResult PICK_FROM_FILE");
                Uri pickedVideoUri = data.getData();
                selectedPath = getVideoPath(pickedVideoUri);
                if (selectedPath == null) {
                    Toast.makeText(getActivity(), getString(R.string.pick_from_device_warning), Toast.LENGTH_LONG).show();
                    return;
                }
                File pickedVideoFile = new File(selectedPath);

                Log.d(TAG, "Video Size ::" + pickedVideoFile.length());
                // sizeInMb was declared in the RECORD_VIDEO case; the shared switch scope lets
                // this case assign and reuse it.
                sizeInMb = pickedVideoFile.length() / (1024 * 1024);
                Log.d(TAG, "Video size : " + sizeInMb);

                if (sizeInMb > 20) {
                    Toast.makeText(getActivity(), getString(R.string.file_size_warning_text), Toast.LENGTH_LONG).show();
                    return;
                }

                Log.d(TAG, "Video Size ::" + pickedVideoFile.length());
                Bitmap pickedVideoFileThumb = ThumbnailUtils.createVideoThumbnail(selectedPath, MediaStore.Video.Thumbnails.MINI_KIND);
                String pickedVideoThumbUrl = ImageUtils.saveImage(pickedVideoFileThumb, getActivity(), Long.toString(System.currentTimeMillis()));

                MediaFileData pickedVideoData = new MediaFileData();
                pickedVideoData.setMediaId(activityModel.getUniqueMediaID());
                pickedVideoData.setType(PreferenceHelper.VIDEO_TYPE);
                pickedVideoData.setThumbURL(pickedVideoThumbUrl);
                pickedVideoData.setUrl(selectedPath);

                activityModel.addVideo(pickedVideoData);
                activityModel.isVideoAdded = true;
                displayMediaList.add(pickedVideoData);
                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                addPhotoVideoFragment(activityModel);
                break;
            case PreferenceHelper.RECORD_AUDIO:
                Log.d(TAG, "onActivityResult RECORD_AUDIO");

                // The recorder returns the file path under "data" and the recording length under
                // "ealpsedTime", keys that must match those the recorder sets.
                selectedPath = data.getExtras().getString("data");
                String elapsedTime = data.getExtras().getString("ealpsedTime");

                Log.d(TAG, "path" + selectedPath);
                File file = new File(selectedPath);
                Log.d(TAG, "Size ::" + file.length());

                // fileSizeMb was declared in the gallery photo case and is reused here; like the
                // video cases, anything over 20 whole megabytes is rejected.
                fileSizeMb = (file.length()) / (1024 * 1024);
                if (fileSizeMb > 20) {
                    Toast.makeText(getActivity(), getString(R.string.file_size_warning_text), Toast.LENGTH_LONG).show();
                    return;
                }

                MediaFileData audioFileData = new MediaFileData();
                audioFileData.setMediaId(activityModel.getUniqueMediaID());
                audioFileData.setType(PreferenceHelper.AUDIO_TYPE);
                audioFileData.setUrl(selectedPath);
                audioFileData.setRecordedTimeInSec(elapsedTime);
                // The date uses MM/dd/yyyy in the default locale, and the time uses a 12-hour
                // hh:mm format with an AM/PM marker.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                audioFileData.setDate(dateFormat.format(Calendar.getInstance().getTime()).toString());
                audioFileData.setTime((String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime()));

                activityModel.addAudio(audioFileData);
                activityModel.isAudioAdded = true;
                displayMediaList.add(audioFileData);
                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                addAudioFragment(activityModel);
                break;
            case PreferenceHelper.ADD_NOTE:
                Log.d(TAG, "onActivityResult ADD_NOTE");

                // Note text arrives under "textContent". A note has no file, so its url is set to
                // an empty string and only the date is stamped.
                String notes = data.getExtras().getString("textContent");
                MediaFileData textFileData = new MediaFileData();
                textFileData.setMediaId(activityModel.getUniqueMediaID());
                textFileData.setType(PreferenceHelper.NOTES_TYPE);
                textFileData.setUrl("");
                SimpleDateFormat textDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                textFileData.setDate(textDateFormat.format(Calendar.getInstance().getTime()).toString());
                textFileData.setNote(notes);

                activityModel.addNote(textFileData);
                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                activityModel.isNotesAdded = true;
                displayMediaList.add(textFileData);
                activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
                addNotesFragment(activityModel);
                break;
            case PreferenceHelper.EDIT_NOTE:
                Log.d(TAG, "onActivityResult EDIT_NOTE");
                // Refreshes the notes child fragment in place instead of rebuilding it.
                notesListFragment.onReLoad();
                break;
            case PreferenceHelper.ELAB_QUES:
                if (data != null) {
                    // The returned model replaces the local one, so answer flags set by the
                    // questions screen are seen by the Done check below.
                    activityModel = (ActivityModel) data.getSerializableExtra("ActivityModel");

                }
                // rowContent is null if no required row has been tapped, so the tick is guarded;
                // the adapter is refreshed either way.
                if (rowContent != null) {
                    rowContent.setStatusIcon(R.drawable.tick);
                }
                adapter.notifyDataSetChanged();

                break;
            case PreferenceHelper.PHOTO_VIDEO_SECTION_REQ_CODE:
            case PreferenceHelper.AUDIO_SECTION_REQ_CODE:
            case PreferenceHelper.NOTES_SECTION_REQ_CODE:
                // The media grid, audio and notes screens may delete items, so the local list is
                // reloaded from the returned model to stay in step.
                activityModel = (ActivityModel) data.getSerializableExtra("ActivityModel");
                // The returned model and its media list replace the local ones. The matching child
                // fragment is then rebuilt from them so that deletions made on the full screen
                // show up here.
                displayMediaList = activityModel.getDisplayMediaObject().getDisplayMedia();
                if (requestCode == PreferenceHelper.AUDIO_SECTION_REQ_CODE)
                    addAudioFragment(activityModel);
                else if (requestCode == PreferenceHelper.NOTES_SECTION_REQ_CODE)
                    addNotesFragment(activityModel);
                else
                    addPhotoVideoFragment(activityModel);
                break;
            case PreferenceHelper.WEB_LINK:
                try {
                    // The page counts as viewed first. If ticking the row throws, the flag is
                    // reset so the Done check does not count the page.
                    activityModel.isWebPageViewed = true;
                    rowContent.setStatusIcon(R.drawable.tick);
                    adapter.notifyDataSetChanged();
                } catch (Exception err) {
                    activityModel.isWebPageViewed = false;
                }

                break;
        }
        //Now update done button state.
        checkConditionForDoneButton();
    }




    /**
     * The last required row tapped. startMediaCapture reads its button type, and the add*Fragment
     * methods tick its status icon.
     */
    private CollateralActivityRowHelper.CollateralActivtyRowContent rowContent;

    @Override
    public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
        // Looks up the button config by the row's type. If it carries a message, a confirm dialog
        // with continue and cancel is shown and handled by the dialog onClick; otherwise capture
        // starts at once.
        rowContent = (CollateralActivityRowHelper.CollateralActivtyRowContent) content;
        buttonInstance = activityModel.getButtonInstance(rowContent.getColletetalButtonType());
        if (buttonInstance != null) {
            if (buttonInstance.message != null) {
                AlertDialog.Builder message_verify = new AlertDialog.Builder(getSherlockActivity());
                message_verify.setMessage(buttonInstance.message);
                message_verify.setCancelable(false);
                message_verify.setPositiveButton(getSherlockActivity().getString(R.string.continue_text), this);
                message_verify.setNegativeButton(getSherlockActivity().getString(R.string.cancel_text), this);
                AlertDialog alert = message_verify.create();
                alert.show();
            } else {
                startMediaCapture();
            }
        } else {
            startMediaCapture();
        }
    }

    /*
     * On click of AlertDialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i(TAG, which + "");
        // The positive button is the "continue" button.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            dialog.dismiss();
            startMediaCapture();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Chooses the flow from the last tapped row's button type, compared without case; a type that
     * matches no branch does nothing. Elaboration questions open only while unanswered; once
     * answered, an information dialog is shown instead.
     */
    public void startMediaCapture() {
        boolean displayDialog = false;

        if (rowContent.getButtonType().equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE)) {
            Analytics.logEvent("ui_button_action", "required button action", "adding of required photo");
            startPhotoPicker();
        } else if (rowContent.getButtonType().equalsIgnoreCase(PreferenceHelper.AUDIO_TYPE)) {
            Analytics.logEvent("ui_button_action", "required button action", "adding of required audio");
            startAudioRecorder();
        } else if (rowContent.getButtonType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE)) {
            Analytics.logEvent("ui_button_action", "required button action", "adding of required video");
            startVideoPicker();
        } else if (rowContent.getButtonType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE)) {
            Analytics.logEvent("ui_button_action", "required button action", "adding of required notes");
            startNotesView();
        } else if (rowContent.getButtonType().equalsIgnoreCase(PreferenceHelper.WEB_VIEW_TYPE)) {
            Analytics.logEvent("ui_button_action", "required button action", "required web view type");
            startWebView();
        } else if (rowContent.getButtonType().equalsIgnoreCase(PreferenceHelper.ELAB_QUES_TYPE)) {
            Analytics.logEvent("ui_button_action", "required button action", "required elaboration questions");
            if (!activityModel.isQuestionsAnswered) {
                //Show Questions and answer screen.
                activityModel.displayCancelButton = true;
                Intent intent = new Intent(getSherlockActivity(), ActivityElabQuestionsActivity.class);
                intent.putExtra("ActivityModel", activityModel);
                startActivityForResult(intent, PreferenceHelper.ELAB_QUES);
            } else {
                displayDialog = true;
            }
        }

        if (displayDialog) {
            AlertDialogUtils.showOKDialog(getSherlockActivity(), getResources().getString(R.string.information_text), getResources().getString(R.string.question_completed_warning_text));
        }
    }

    /**
     * Opens the web page from the last tapped row's config with ControlledSearch off; the WEB_LINK
     * result then marks the page viewed.
     */
    private void startWebView() {
        Intent weblinkIntent = new Intent(getSherlockActivity(), WebViewActivity.class);
        weblinkIntent.putExtra("ControlledSearch", false);
        weblinkIntent.putExtra("GoogleSearch", buttonInstance.url);
        startActivityForResult(weblinkIntent, PreferenceHelper.WEB_LINK);
    }

    /**
     * Shows a choice between camera and gallery. It receives this fragment and the model, and the
     * chosen flow reports back through onActivityResult.
     */
    private void startPhotoPicker() {
        AlertDialog photoDialog = AlertDialogUtils.createPickerDialog(this, getString(R.string.select_image_text), PreferenceHelper.PICTURE_TYPE, activityModel, getString(R.string.from_camera_text), getString(R.string.from_sd_text));
        photoDialog.show();
    }

    private void startAudioRecorder() {
        // The recorder gets the model and returns under RECORD_AUDIO, which is handled in
        // onActivityResult.
        Intent intentAudio = new Intent(getActivity(), CustomMediaRecorderActivity.class);
        intentAudio.putExtra("ActivityModel", activityModel);
        startActivityForResult(intentAudio, PreferenceHelper.RECORD_AUDIO);
    }

    private void startVideoPicker() {
        AlertDialog videoDialog = AlertDialogUtils.createPickerDialog(this, getString(R.string.select_video_text), PreferenceHelper.VIDEO_TYPE, activityModel, getString(R.string.record_video_text), getString(R.string.from_sd_text));
        videoDialog.show();
    }

    private void startNotesView() {
        // Clears any note set for display so the editor opens for a new note rather than an
        // existing one.
        activityModel.setNotesToDisplay(null);
        Intent intentText = new Intent(getActivity(), EditDialog.class);
        intentText.putExtra("ActivityModel", activityModel);
        startActivityForResult(intentText, PreferenceHelper.ADD_NOTE);
    }

    /**
     * Ticks the tapped row, shows the header only when the model holds photos or videos, and swaps
     * in a fresh grid fragment built from the model. commitAllowingStateLoss lets the swap run
     * from onActivityResult even after state has been saved, where a plain commit would throw.
     */
    private void addPhotoVideoFragment(ActivityModel model) {
        if (rowContent != null) {
            rowContent.setStatusIcon(R.drawable.tick);
        }
        adapter.notifyDataSetChanged();

        if (activityModel.getDisplayMediaObject().getDisplayPhotosVideos().size() > 0) {
            sectionPhotoVideo.setVisibility(View.VISIBLE);
        } else {
            sectionPhotoVideo.setVisibility(View.GONE);
        }

        // Any earlier grid fragment found by its tag is removed before the new one takes the
        // container.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("photosFragment");
        if (null != fragment) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        PhotosVideosGridFragment photosVideosGridFragment = new PhotosVideosGridFragment();
        photosVideosGridFragment.setThisInCollateral(true);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("ActivityModel", model);
        photosVideosGridFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction().replace(R.id.container_photos_videos, photosVideosGridFragment, "photosFragment").commitAllowingStateLoss();
    }

    private void addAudioFragment(ActivityModel model) {
        if (rowContent != null) {
            rowContent.setStatusIcon(R.drawable.tick);
        }
        adapter.notifyDataSetChanged();

        // Unlike the photo section, the audio header is shown without checking the list size.
        sectionAudio.setVisibility(View.VISIBLE);

        Fragment fragment = getChildFragmentManager().findFragmentByTag("audioFragment");
        if (null != fragment) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        AudioListFragment audioListFragment = new AudioListFragment();
        audioListFragment.setThisInCollateral(true);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("ActivityModel", model);
        audioListFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction().replace(R.id.container_audio, audioListFragment, "audioFragment").commitAllowingStateLoss();
    }

    private void addNotesFragment(ActivityModel model) {
        if (rowContent != null) {
            rowContent.setStatusIcon(R.drawable.tick);
        }
        adapter.notifyDataSetChanged();

        sectionNotes.setVisibility(View.VISIBLE);

        Fragment fragment = getChildFragmentManager().findFragmentByTag("notesFragment");
        if (null != fragment) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        // Kept in the field so an EDIT_NOTE result can reload this instance.
        notesListFragment = new NotesListFragment();
        notesListFragment.setThisInCollateral(true);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("ActivityModel", model);
        notesListFragment.setArguments(bundle);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container_notes, notesListFragment, "notesFragment").commitAllowingStateLoss();
    }

    /**
     * Handles three states. While loading, a progress bar and the status view are shown. With
     * data, the row adapter is merged in and the list height is fixed. With no data, the styled
     * empty text is shown and Done is enabled, although the check that follows can still disable
     * it, for example when questions are unanswered.
     */
    @Override
    protected void setMainAdapter() {
        if (getDataSource().isLoading()) {
            Log.d(TAG, "setMainAdapter - Datasource is empty");
            adapter.addView(DialogUtils.getLoadingProgressBar(getActivity()));
            adapter.addView(getDataSource().getStatusView());
        } else if (getDataSource().hasData()) {
            Log.d(TAG, "setMainAdapter - Datasource is not empty");
            adapter.addAdapter(collateralListAdapter);
            // The height is 100 px per row, plus 110 on API 23 and above; for example 3 rows give
            // 300 or 410.
            if (Build.VERSION.SDK_INT <= 22)
                getListView().getLayoutParams().height = collateralListAdapter.getCount() * 100;
            else
                getListView().getLayoutParams().height = collateralListAdapter.getCount() * 100 + 110;

        } else {

            seperatorView.setVisibility(View.GONE);
            // Resources are only read while the fragment is attached to an activity.
            if (isAdded()) {
                getDataSource().setStatusViewFontcolorTypeface(getResources().getColor(R.color.textview_foreground),
                        15, MuseoSans500, 2);
            }

            adapter.addView(getDataSource().getStatusView());
            btnImDone.setEnabled(true);
        }
        checkConditionForDoneButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds each laid-out child's measured height plus the divider height. Only children currently
     * attached count; for example 3 children of 80 px with a 10 px divider give 270.
     */
    public int getListViewHight(ListView gridView) {
        int totalHeight = 0;
        for (int i = 0; i < gridView.getChildCount(); i++) {
            totalHeight += gridView.getChildAt(i).getMeasuredHeight() + gridView.getDividerHeight();
        }
        return totalHeight;
    }

    @Override
    public void setupViews() {
        // The merged adapter and the row adapter must exist before loadAdapters fills them;
        // setMainAdapter later adds views and adapters into this one.
        adapter = new MergeAdapter();
        collateralListAdapter = new CollateralActivityRowHelper.CollateralActivityListAdapter(this, activityModel);
        loadAdapters(false);

        layoutOwnButtons();
        sectionPhotoVideo = view.findViewById(R.id.section_photos);
        txtSectionPhotoVideo = (TextView) sectionPhotoVideo.findViewById(R.id.sectionTitle);
        txtSectionPhotoVideo.setText(getResources().getString(R.string.activity_details_section_photo_video));
        sectionPhotoVideo.setBackgroundColor(getResources().getColor(R.color.white));
        imgSectionPhotoVideoArrow = (ImageView) sectionPhotoVideo.findViewById(R.id.sectionArrow);

        // Opens the full photo and video grid. Its result comes back under
        // PHOTO_VIDEO_SECTION_REQ_CODE and rebuilds this section from the returned model.
        sectionPhotoVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getSherlockActivity(), PhotosVideosGridViewFragmentActivity.class);
                i.putExtra("ActivityModel", activityModel);
                startActivityForResult(i, PreferenceHelper.PHOTO_VIDEO_SECTION_REQ_CODE);
            }
        });

        sectionAudio = view.findViewById(R.id.section_audio);
        txtSectionAudio = (TextView) sectionAudio.findViewById(R.id.sectionTitle);
        txtSectionAudio.setText(getResources().getString(R.string.activity_details_section_audio));
        sectionAudio.setBackgroundColor(getResources().getColor(R.color.white));
        sectionAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getSherlockActivity(), AudioViewFragmentActivity.class);
                i.putExtra("ActivityModel", activityModel);
                startActivityForResult(i, PreferenceHelper.AUDIO_SECTION_REQ_CODE);
            }
        });

        sectionNotes = view.findViewById(R.id.section_notes);
        txtSectionNotes = (TextView) sectionNotes.findViewById(R.id.sectionTitle);
        txtSectionNotes.setText(getResources().getString(R.string.activity_details_section_notes));
        sectionNotes.setBackgroundColor(getResources().getColor(R.color.white));
        sectionNotes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getSherlockActivity(), NotesViewFragmentActivity.class);
                i.putExtra("ActivityModel", activityModel);
                startActivityForResult(i, PreferenceHelper.NOTES_SECTION_REQ_CODE);
            }
        });


        sectionNotes.setBackgroundColor(getResources().getColor(R.color.white));
        sectionPhotoVideo.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Each allowed own-media button gets a quarter of the display width, so four fit in a row; for
     * example a 1080 px display gives 270 px buttons. Items that match no type are ignored.
     */
    private void layoutOwnButtons() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth() / 4;
        if (activityModel.getSelectedStoreORBrand() != null) {
            Log.v("ID:    ", "" + activityModel.getSelectedStoreORBrand().id);

            for (String item : activityModel.getSelectedStoreORBrand().allowedOwn) {
                if (item.equalsIgnoreCase(BrandModel.CollateralButtonType.photo.toString())) {
                    addYourOwn.setVisibility(View.VISIBLE);
                    ownPhotosButton.setVisibility(View.VISIBLE);
                    ownPhotosButton.getLayoutParams().width = width;
                } else if (item.equalsIgnoreCase(BrandModel.CollateralButtonType.video.toString())) {
                    addYourOwn.setVisibility(View.VISIBLE);
                    ownVideoButton.setVisibility(View.VISIBLE);
                    ownVideoButton.getLayoutParams().width = width;
                } else if (item.equalsIgnoreCase(BrandModel.CollateralButtonType.audio.toString())) {
                    addYourOwn.setVisibility(View.VISIBLE);
                    ownAudioButton.setVisibility(View.VISIBLE);
                    ownAudioButton.getLayoutParams().width = width;
                } else if (item.equalsIgnoreCase(BrandModel.CollateralButtonType.note.toString())) {
                    addYourOwn.setVisibility(View.VISIBLE);
                    ownNotesButton.setVisibility(View.VISIBLE);
                    ownNotesButton.getLayoutParams().width = width;
                } else if (item.equalsIgnoreCase(BrandModel.CollateralButtonType.search.toString())) {
                    googleSearchOwnView.setVisibility(View.VISIBLE);
                    btnGoogleOwnSearch = (ImageButton) googleSearchOwnView.findViewById(R.id.btnGoogleSearch);
                    btnGoogleOwnSearch.setOnClickListener(this);
                    edtGoogleOwnSearch = (EditText) googleSearchOwnView.findViewById(R.id.edtGoogleSearch);
                    edtGoogleOwnSearch.setHint(getSherlockActivity().getResources().getString(R.string.google_search_tv_hint));
                    edtGoogleOwnSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    edtGoogleOwnSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                gotoSearchWebView();
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Text that is null, empty or whitespace only puts an error on the field. Otherwise the web
     * view opens with the query and the model, flagged as coming from collateral.
     */
    private void gotoSearchWebView() {
        if (!Utilities.IsNullOrEmptyWhiteSpace(edtGoogleOwnSearch.getText().toString())) {
            Intent intentGoogleSearch = new Intent(getSherlockActivity(), WebViewActivity.class);
            intentGoogleSearch.putExtra("ActivityModel", activityModel);
            intentGoogleSearch.putExtra("GoogleSearch", edtGoogleOwnSearch.getText().toString());
            intentGoogleSearch.putExtra("NavigatingFromCollateral", true);
            startActivityForResult(intentGoogleSearch, PreferenceHelper.GOOGLE_SEARCH_OWN);
        } else {
            edtGoogleOwnSearch.setError(getSherlockActivity().getResources().getString(R.string.error_edt_enter_text));
        }
    }

    /**
     * Tells the base class not to reload on resume; processLoadTask calls
     * CollateralActivityProvider.submitActivity, so a reload would run it again.
     */
    @Override
    public boolean shouldReloadDataSourceOnResume() {
        return false;
    }

    @Override
    public String getCacheFileName() {
        // No cache file name is supplied for this list.
        return null;
    }


    @Override
    protected ArrayList<ListHelper.RowContent> getContentArray() {
        return getDataSource().getContentArray();
    }

    /**
     * Both the row adapter and the merged adapter are emptied, so a later load starts from no
     * rows.
     */
    @Override
    protected void clearAdapters() {
        collateralListAdapter.clear();
        adapter.clearAll();

    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc) {
        // Every row must be a collateral row content; any other RowContent type makes the cast
        // throw ClassCastException.
        CollateralActivityRowHelper.CollateralActivtyRowContent collateralRowContent = (CollateralActivityRowHelper.CollateralActivtyRowContent) rc;
        collateralListAdapter.add(collateralRowContent);

    }


    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. A null Uri gives null. The cursor comes from managedQuery, so the activity manages its
     * lifecycle and it is not closed here.
     */
    public String getImagePath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Same lookup as getImagePath using the audio DATA column, but without the null Uri check.
     */
    public String getAudioPath(Uri uri) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Same lookup using the video DATA column; both video cases in onActivityResult rely on it and
     * check its result for null.
     */
    public String getVideoPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
