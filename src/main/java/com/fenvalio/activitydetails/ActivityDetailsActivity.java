/*
 * Shows one activity's details: a banner, the date and price line, the receipt status badge, and
 * four tappable sections for receipt images, photos and videos, audio, and notes.
 * ActivityDetailsUseCase gets this activity as its listener and runs the load on a background
 * thread; the callbacks here push every view change onto the main thread with runOnUiThread. A
 * successful load turns each attachment into a MediaFileData, stores the combined list on
 * activityModel, hides sections with nothing to show and builds one fragment per section from
 * activityModel. Tapping a section opens its full screen for a result, and an OK result swaps in
 * the returned activityModel and rebuilds only that section's fragment.
 */
package com.fenvalio.activitydetails;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.activity.AudioViewFragmentActivity;
import com.fenvalio.activity.NotesViewFragmentActivity;
import com.fenvalio.activity.PhotosVideosGridViewFragmentActivity;
import com.fenvalio.activity.ReceiptPhotosViewFragmentActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.fragment.AudioListFragment;
import com.fenvalio.fragment.NotesListFragment;
import com.fenvalio.fragment.PhotosVideosGridFragment;
import com.fenvalio.fragment.ReceiptGridFragment;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsResult;
import com.fenvalio.jsonmodels.activitydetails.AttachmetsMediaData;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * activityModel is the state shared by the loader callbacks, the section fragments and the screens
 * opened from onClick, and it is replaced whenever a section screen returns RESULT_OK.
 */
public class ActivityDetailsActivity extends MIFragmentActivity implements
		ActivityDetailsListener, View.OnClickListener {
	private final String TAG = "ActivityDetails";
	private View sectionReceipt;
	private View sectionPhotoVideo;
	private View sectionAudio;
	private View sectionNotes;
	private TextView txtSectionReceipt;
	private TextView txtSectionPhotoVideo;
	private TextView txtSectionAudio;
	private TextView txtSectionNotes;

	private View viewBanner;
	private ImageView imgBanner;
	private TextView txtBanner;
	private ImageView imgReceiptStatus;
	private TextView txtDateTimePrice;
	/**
	 * Date/time text plus an optional price suffix, built in the success callback; it stays null
	 * until a load succeeds, and onClick copies whatever it holds at the moment of the tap.
	 */
	private String dateTimePrice;

	private ActivityDetailsUseCase activityDetailsUseCase;
	private ActivityModel activityModel;
	private BusyIndicator busyIndicator;

	/**
	 * Dialog returned by busyIndicator.show in onStartLoadDetails and handed back to
	 * busyIndicator.hide when loading ends, whether it succeeded or not.
	 */
	private ProgressDialog pd;
	private DisplayImageOptions options;
	/**
	 * Flat list of all attachments from the last successful load, in the order photos, audio,
	 * videos, notes, receipt images; it is rebuilt from empty on each load.
	 */
	ArrayList<MediaFileData> mediaFileDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_details);
		isHomeCalledFinish = true;
		// setUpViews starts the load, so the listener is attached before that.
		activityDetailsUseCase = new ActivityDetailsUseCase();
		activityDetailsUseCase.setListener(this);
		// Banner image options: default_logo shows while loading and for an empty URI, images are
		// cached in memory and on disk, and corners are rounded with radius 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo)
				.showImageForEmptyUri(R.drawable.default_logo).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		setUpViews();
	}

	private void setUpViews() {

		// The launching Intent must carry the model under the ActivityModel extra, because
		// setUpViews uses it straight away.
		activityModel = (ActivityModel) getIntent().getSerializableExtra(
				"ActivityModel");
		activityModel.getDisplayMediaObject();
		// Each of the four sections reuses a layout that contains a sectionTitle text view, so the
		// title is looked up inside the section and set from a string resource; the section view
		// itself is the click target handled in onClick.
		sectionReceipt = findViewById(R.id.section_receipt_images);
		sectionReceipt.setOnClickListener(this);
		txtSectionReceipt = (TextView) sectionReceipt
				.findViewById(R.id.sectionTitle);
		txtSectionReceipt.setText(getResources().getString(
				R.string.activity_details_section_receipt));

		sectionPhotoVideo = findViewById(R.id.section_photos_videos);
		sectionPhotoVideo.setOnClickListener(this);
		txtSectionPhotoVideo = (TextView) sectionPhotoVideo
				.findViewById(R.id.sectionTitle);
		txtSectionPhotoVideo.setText(getResources().getString(
				R.string.activity_details_section_photo_video));
		sectionAudio = findViewById(R.id.section_audio);
		sectionAudio.setOnClickListener(this);
		txtSectionAudio = (TextView) sectionAudio
				.findViewById(R.id.sectionTitle);
		txtSectionAudio.setText(getResources().getString(
				R.string.activity_details_section_audio));

		sectionNotes = findViewById(R.id.section_notes);
		sectionNotes.setOnClickListener(this);
		txtSectionNotes = (TextView) sectionNotes
				.findViewById(R.id.sectionTitle);
		txtSectionNotes.setText(getResources().getString(
				R.string.activity_details_section_notes));

		sectionAudio.setBackgroundColor(getResources().getColor(R.color.white));
		sectionNotes.setBackgroundColor(getResources().getColor(R.color.white));
		sectionPhotoVideo.setBackgroundColor(getResources().getColor(
				R.color.white));
		sectionReceipt
				.setBackgroundColor(getResources().getColor(R.color.white));

		viewBanner = findViewById(R.id.banner);
		imgBanner = (ImageView) viewBanner.findViewById(R.id.brandImage);
		txtBanner = (TextView) viewBanner.findViewById(R.id.brandName);
		txtDateTimePrice = (TextView) findViewById(R.id.txtDateTimePrice);
		imgReceiptStatus = (ImageView) findViewById(R.id.imgReceiptStatus);

		// busyIndicator is created before the thread starts, so onStartLoadDetails can use it as
		// soon as the loader reports.
		busyIndicator = new BusyIndicator(this);
		// The load runs off the main thread, which is why each listener callback below wraps its
		// view changes in runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				activityDetailsUseCase.loadActivityDetailsData(
						ActivityDetailsActivity.this, activityModel);
			}
		}).start();

	}

	/**
	 * Shows the loading dialog on the UI thread and keeps it in pd so that either finishing
	 * callback can hide it.
	 */
	@Override
	public void onStartLoadDetails() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pd = busyIndicator.show("",
						getString(R.string.loading_text));

			}
		});

	}

	/**
	 * Builds the media list on the calling thread and sends each view change to the UI thread.
	 * Visibility changes go through checkAvailblityForMedia and take effect in call order, so for
	 * the shared photo/video section the video step's call is the one that lands last.
	 */
	@Override
	public void onFinishSuccessfulLoadDetais(final Result result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				busyIndicator.hide(pd);
			}
		});
		mediaFileDataList = new ArrayList<MediaFileData>();
		final ActivityDetailsResult activityDetailsResult = (ActivityDetailsResult) result
				.getExtras("ExtraParamsResult");
		// Photos and videos share one section; keep it visible once photos are present
		boolean flagBackgroundChange = false;

		// A null or empty photo list hides the shared section for now; any photo shows it and sets
		// flagBackgroundChange, so the video step below cannot hide it again.
		if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.photoMediaDataList != null) {
			if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.photoMediaDataList
					.isEmpty() && flagBackgroundChange == false) {
				checkAvailblityForMedia(sectionPhotoVideo, false);
			} else {
				checkAvailblityForMedia(sectionPhotoVideo, true);
				flagBackgroundChange = true;
			}
			// Each attachment keeps its id both as is and as a string media id, and its url
			// doubles as the thumbnail URL; the later loops follow the same pattern with a few
			// extra fields.
			for (AttachmetsMediaData photoMediaData : activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.photoMediaDataList) {
				MediaFileData mediaFileData = new MediaFileData();
				mediaFileData.setId(photoMediaData.id);
				mediaFileData.setMediaId(photoMediaData.id + "");
				mediaFileData.setType(photoMediaData.mediaType + "");
				mediaFileData.setUrl(photoMediaData.url);
				mediaFileData.setThumbURL(photoMediaData.url);
				mediaFileData.setIsEmail(photoMediaData.isEmail);
				mediaFileData.setIsImage(photoMediaData.isImage);
				Log.d(TAG, "IsImage: "+photoMediaData.isImage+" ImageUrl: "+photoMediaData.url);
				mediaFileDataList.add(mediaFileData);
			}

		} else {
			checkAvailblityForMedia(sectionPhotoVideo, false);
		}

		if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.audioMediaDataList != null) {
			if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.audioMediaDataList
					.isEmpty()) {
				checkAvailblityForMedia(sectionAudio, false);
			} else {
				checkAvailblityForMedia(sectionAudio, true);
			}

			for (AttachmetsMediaData audioMediaData : activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.audioMediaDataList) {
				MediaFileData mediaFileData = new MediaFileData();
				mediaFileData.setId(audioMediaData.id);
				mediaFileData.setMediaId(audioMediaData.id + "");
				mediaFileData.setType(audioMediaData.mediaType + "");
				mediaFileData.setUrl(audioMediaData.url);
				mediaFileData.setThumbURL(audioMediaData.url);
				// Audio entries also carry a duration, and their date and time come from the
				// activity's endTime rather than from the attachment, so all audio items show the
				// same timestamp.
				mediaFileData
						.setRecordedTimeInSec(audioMediaData.mediaMetaData.duration);
				mediaFileData.setDate(activityModel.getDateTime(activityDetailsResult.activityDetailsData.endTime, false));
				mediaFileData.setTime(activityModel.getTime(activityDetailsResult.activityDetailsData.endTime));
				mediaFileData.setIsEmail(audioMediaData.isEmail);
				mediaFileData.setIsImage(audioMediaData.isImage);
				mediaFileDataList.add(mediaFileData);
			}
		} else {
			checkAvailblityForMedia(sectionAudio, false);
		}
		
		// Trace: empty photos with videos [v1] hides the section and then shows it; photos [p1]
		// with empty videos shows it at the photo step, and the set flag sends this step to the
		// else branch, so it stays visible; both lists empty leave it hidden.
		if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.videoMediaDataList != null) {
			if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.videoMediaDataList
					.isEmpty()
					&& flagBackgroundChange == false) {
				checkAvailblityForMedia(sectionPhotoVideo, false);
			} else {
				checkAvailblityForMedia(sectionPhotoVideo, true);
			}
			for (AttachmetsMediaData videoMediaData : activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.videoMediaDataList) {
				MediaFileData mediaFileData = new MediaFileData();
				mediaFileData.setId(videoMediaData.id);
				mediaFileData.setMediaId(videoMediaData.id + "");
				mediaFileData.setType(videoMediaData.mediaType + "");
				mediaFileData.setUrl(videoMediaData.url);
				mediaFileData.setThumbURL(videoMediaData.url);
				mediaFileData
						.setRecordedTimeInSec(videoMediaData.mediaMetaData.duration);
				mediaFileData.setIsEmail(videoMediaData.isEmail);
				mediaFileData.setIsImage(videoMediaData.isImage);
				mediaFileDataList.add(mediaFileData);
			}
		} else {
			// A null video list hides the shared section unless photos made it visible.
			checkAvailblityForMedia(sectionPhotoVideo, flagBackgroundChange);
		}

		if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.noteMediaDataList != null) {
			if (activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.noteMediaDataList
					.isEmpty()) {
				checkAvailblityForMedia(sectionNotes, false);
			} else {
				checkAvailblityForMedia(sectionNotes, true);
			}
			for (AttachmetsMediaData noteMediaData : activityDetailsResult.activityDetailsData.activityDetailsAttachmentData.noteMediaDataList) {
				MediaFileData mediaFileData = new MediaFileData();
				mediaFileData.setId(noteMediaData.id);
				mediaFileData.setMediaId(noteMediaData.id + "");
				mediaFileData.setType(noteMediaData.mediaType + "");
				mediaFileData.setUrl(noteMediaData.url);
				mediaFileData.setThumbURL(noteMediaData.url);
				// Notes entries carry their text in addition to the shared fields.
				mediaFileData.setNote(noteMediaData.notes);
				mediaFileData.setIsEmail(noteMediaData.isEmail);
				mediaFileData.setIsImage(noteMediaData.isImage);
				mediaFileDataList.add(mediaFileData);
			}
		} else {
			checkAvailblityForMedia(sectionNotes, false);
		}

		// Receipt images sit under receiptInfo, so both receiptInfo and its list must be non-null
		// before the receipt section can be shown.
		if (activityDetailsResult.activityDetailsData.receiptInfo != null
				&& activityDetailsResult.activityDetailsData.receiptInfo.receiptImagesList != null) {
			if (activityDetailsResult.activityDetailsData.receiptInfo.receiptImagesList
					.isEmpty()) {
				checkAvailblityForMedia(sectionReceipt, false);
			} else {
				checkAvailblityForMedia(sectionReceipt, true);
			}
			for (AttachmetsMediaData receiptImages : activityDetailsResult.activityDetailsData.receiptInfo.receiptImagesList) {
				MediaFileData mediaFileData = new MediaFileData();
				mediaFileData.setId(receiptImages.id);
				mediaFileData.setMediaId(receiptImages.id + "");
				mediaFileData.setType(receiptImages.mediaType + "");
				mediaFileData.setUrl(receiptImages.url);
				mediaFileData.setThumbURL(receiptImages.url);
				mediaFileData.setIsEmail(receiptImages.isEmail);
				mediaFileData.setIsImage(receiptImages.isImage);
				mediaFileDataList.add(mediaFileData);
			}
		} else {
			checkAvailblityForMedia(sectionReceipt, false);
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Wraps the loaded name and logo in an ActivityContent and sets it as
				// activityModel's selected activity, so later users of activityModel see them.
				ActivityContent activityContent = new ActivityContent();
				activityContent.activityName = activityDetailsResult.activityDetailsData.activityName;
				activityContent.logo = activityDetailsResult.activityDetailsData.activityLogo;
				activityModel.setSelectedActivity(activityContent);
				// A brand name of None, in any letter case, means no brand: the banner falls back
				// to the activity's logo and name.
				if (!activityDetailsResult.activityDetailsData.brandName
						.equalsIgnoreCase("None")) {

					ImageLoader.getInstance().displayImage(
							activityDetailsResult.activityDetailsData.brandLogo,
							imgBanner, options);
					txtBanner
							.setText(activityDetailsResult.activityDetailsData.brandName);
				} else {
					ImageLoader.getInstance().displayImage(
							activityDetailsResult.activityDetailsData.activityLogo,
							imgBanner, options);
					txtBanner
							.setText(activityDetailsResult.activityDetailsData.activityName);
				}

				// Example: with receiptInfo.total of 12.50 the text becomes the formatted endTime
				// followed by " | $12.50"; with no receiptInfo, or a total that
				// IsNullOrEmptyWhiteSpace rejects, only the date/time remains.
				dateTimePrice = activityModel.getDateTime(
						activityDetailsResult.activityDetailsData.endTime,
						true);
				if (activityDetailsResult.activityDetailsData.receiptInfo != null) {
					String price = activityDetailsResult.activityDetailsData.receiptInfo.total;
					if (!Utilities.IsNullOrEmptyWhiteSpace(price)) {
						dateTimePrice += " | $" + price;
					}
				}
				txtDateTimePrice.setText(dateTimePrice);
				if (activityDetailsResult.activityDetailsData.receiptInfo != null) {
					int status = activityDetailsResult.activityDetailsData.receiptInfo.status;

					// Maps the receipt status to a badge image; the four processing codes share
					// one image, and any other status leaves the badge background as it was.
					if (status == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT) {
						imgReceiptStatus
								.setBackgroundResource(R.drawable.problem_with_reciept);
					} else if (status == PreferenceHelper.STATUS_VALIDATE_RECEIPT) {
						imgReceiptStatus
								.setBackgroundResource(R.drawable.validate_receipt);
					} else if (status == PreferenceHelper.STATUS_RECEIPT_ACCEPTED) {
						imgReceiptStatus
								.setBackgroundResource(R.drawable.accept_receipt);
					} else if (status == PreferenceHelper.STATUS_PROCESSING_RECEIPT || status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_ONE || status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_FIVE
							|| status == PreferenceHelper.STATUS_ADMIN_REVIEW_PROCESSING_RECEIPT_SEVEN) {
						imgReceiptStatus
								.setBackgroundResource(R.drawable.processing_receipt);

					}
				}
			}
		});

		// The combined list goes onto activityModel before the fragment runnable is posted, so the
		// fragments created from activityModel find it already set.
		activityModel.getDisplayMediaObject().setDisplayMedia(mediaFileDataList);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One fragment per section is rebuilt; each add method first removes any earlier
				// fragment with its tag, so a repeated load does not stack copies.
				addPhotoVideoFragment(activityModel);
				addReceiptGridFragment(activityModel);
				addAudioFragment(activityModel);
				addNotesFragment(activityModel);
			}
		});

	}

	/**
	 * Applies VISIBLE or GONE on the UI thread, because the loader callback calls this from off
	 * the main thread; the changes take effect in the order the calls were made.
	 */
	private void checkAvailblityForMedia(final View mediaView,
			final boolean flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag) {
					mediaView.setVisibility(View.VISIBLE);
				} else
					mediaView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Shows the result message in an OK dialog under the connection error caption, then hides the
	 * loading dialog; no section fragments are added on this path.
	 */
	@Override
	public void onFinishInvalidLoadDetails(final Result result) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialogUtils
						.showOKDialog(
								ActivityDetailsActivity.this,
								getString(R.string.connection_error_caption),
								result.getMessage());
				busyIndicator.hide(pd);
			}
		});

	}

	/**
	 * Removing and then adding keeps at most one fragment tagged photosFragment;
	 * commitAllowingStateLoss lets this run from onActivityResult or a late load callback without
	 * the IllegalStateException a plain commit throws once the state has been saved.
	 */
	private void addPhotoVideoFragment(ActivityModel activityModel) {
		Fragment fragmentPhotos = getSupportFragmentManager()
				.findFragmentByTag("photosFragment");
		if (fragmentPhotos != null) {
			getSupportFragmentManager().beginTransaction().remove(fragmentPhotos)
					.commitAllowingStateLoss();
		}

		PhotosVideosGridFragment fragment = new PhotosVideosGridFragment();
		fragment.setThisInCollateral(true);
		Bundle bundleId = new Bundle();
		bundleId.putSerializable("ActivityModel", activityModel);
		fragment.setArguments(bundleId);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.frag_container_photos_videos, fragment,
						"photosFragment").commitAllowingStateLoss();
	}

	/**
	 * Same remove-then-add pattern as the photo fragment, under the receiptFragment tag in the
	 * receipt container.
	 */
	private void addReceiptGridFragment(ActivityModel activityModel) {
		Fragment fragmentReceipt = getSupportFragmentManager()
				.findFragmentByTag("receiptFragment");
		if (fragmentReceipt != null) {
			getSupportFragmentManager().beginTransaction().remove(fragmentReceipt)
					.commitAllowingStateLoss();
		}

		ReceiptGridFragment fragment = new ReceiptGridFragment();
		fragment.setThisInCollateral(true);
		Bundle bundleId = new Bundle();
		bundleId.putSerializable("ActivityModel", activityModel);
		fragment.setArguments(bundleId);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.frag_container_receipt, fragment,
						"receiptFragment").commitAllowingStateLoss();
	}

	/**
	 * Audio and notes use replace, which also drops whatever else sits in the container, after the
	 * same removal by tag.
	 */
	private void addAudioFragment(ActivityModel activityModel) {

		Fragment fragmentAudio = getSupportFragmentManager()
				.findFragmentByTag("audioFragment");
		if (fragmentAudio != null) {
			getSupportFragmentManager().beginTransaction().remove(fragmentAudio)
					.commitAllowingStateLoss();
		}
		AudioListFragment fragment = new AudioListFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("ActivityModel", activityModel);
		fragment.setArguments(argument);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frag_container_audio, fragment,
						"audioFragment").commitAllowingStateLoss();
	}

	private void addNotesFragment(ActivityModel activityModel) {

		Fragment fragmentNotes = getSupportFragmentManager()
				.findFragmentByTag("notesFragment");
		if (fragmentNotes != null) {
			getSupportFragmentManager().beginTransaction().remove(fragmentNotes)
					.commitAllowingStateLoss();
		}
		NotesListFragment fragment = new NotesListFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("ActivityModel", activityModel);
		fragment.setArguments(argument);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frag_container_notes, fragment,
						"notesFragment").commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Stores the current date/time/price text on activityModel's log object before the model
		// goes into any of the Intents below; a tap before loading finishes stores null.
		activityModel.getActivityLogObject().setReceiptDateTimePrice(
				dateTimePrice);
		// Each section opens its full screen for a result with its own request code, which
		// onActivityResult uses to rebuild only that section.
		switch (v.getId()) {

		case R.id.section_receipt_images:
			Analytics.logEvent("activiy_details_section",
					"row_tap",
					"receipt images section tap");
			Intent receiptPhotoActivity = new Intent(this,
					ReceiptPhotosViewFragmentActivity.class);
			receiptPhotoActivity.putExtra("ActivityModel",
					activityModel);
			startActivityForResult(receiptPhotoActivity,
					PreferenceHelper.RECEIPT_PHOTOS_SECTION_REQ_CODE);
			break;
		case R.id.section_photos_videos:
			Analytics.logEvent("activiy_details_section",
					"row_tap",
					"videos section tap");
			Intent photoVideoActivity = new Intent(this,
					PhotosVideosGridViewFragmentActivity.class);
			photoVideoActivity.putExtra("ActivityModel",
					activityModel);
			startActivityForResult(photoVideoActivity,
					PreferenceHelper.PHOTO_VIDEO_SECTION_REQ_CODE);
			break;
		case R.id.section_audio:
			Analytics.logEvent("activiy_details_section",
					"row_tap", "audio section tap");
			Intent audioActivity = new Intent(this,
					AudioViewFragmentActivity.class);
			audioActivity.putExtra("ActivityModel", activityModel);
			startActivityForResult(audioActivity, PreferenceHelper.AUDIO_SECTION_REQ_CODE);
			break;
		case R.id.section_notes:
			Analytics.logEvent("activiy_details_section",
					"row_tap",
					"notes section tap");
			Intent notesActivity = new Intent(this,
					NotesViewFragmentActivity.class);
			notesActivity
					.putExtra("ActivityModel", activityModel);
			startActivityForResult(notesActivity, PreferenceHelper.NOTES_SECTION_REQ_CODE);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult resultCode: " + resultCode
				+ " requestCode:" + requestCode);
		// Only RESULT_OK replaces activityModel, with the model the section screen put in its
		// result Intent; any other result keeps the current model and fragments.
		if (resultCode == RESULT_OK) {
			activityModel = (ActivityModel) data
					.getSerializableExtra("ActivityModel");

			switch (requestCode) {
			case PreferenceHelper.PHOTO_VIDEO_SECTION_REQ_CODE:
				addPhotoVideoFragment(activityModel);
				break;
			case PreferenceHelper.NOTES_SECTION_REQ_CODE:
				addNotesFragment(activityModel);
				break;
			case PreferenceHelper.AUDIO_SECTION_REQ_CODE:
				addAudioFragment(activityModel);
				break;
			case PreferenceHelper.RECEIPT_PHOTOS_SECTION_REQ_CODE:
				addReceiptGridFragment(activityModel);
				break;

			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onHomeBackPress() {
		finish();

	}

	@Override
	public void onResume() {
		// Logs a page view on every resume, including the first one after onCreate.
		super.onResume();
		Analytics.logPageView(this);
	}

}
