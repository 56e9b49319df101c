package com.fenvalio.receiptcapture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptvalidation.ReceiptItemListener;
import com.fenvalio.service.MediaUploadService;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.ImageUtils;
import com.fenvalio.utils.MediaFileData;
import com.shopalongapp.R;

import java.io.File;
import java.io.IOException;

/**
 * Receipt capture story: the user photographs the receipt (camera or gallery, as many photos as a
 * long receipt needs), and Submit uploads the photos through MediaUploadService, then posts the
 * receipt update through ReceiptCaptureUsecase and returns to the dashboard.
 * The receipt is given as a ReceiptModel under PreferenceHelper.RECEIPT_MODEL_KEY; the
 * notification screens pass an ActivityModel instead, from which the ReceiptModel is built.
 */
public class ReceiptCaptureActivity extends MIActivity implements View.OnClickListener, ReceiptItemListener {

	private static final String TAG = "ReceiptCaptureActivity";
	// Request codes: 0 takes a photo with the camera, 1 picks one from the gallery.
	private static final int TAKE_PHOTO = 0;
	private static final int PICK_PHOTO = 1;
	private static final String STATE_IMAGE_PATH = "currentImagePath";

	private ReceiptModel receiptModel;
	private ReceiptCaptureUsecase receiptCaptureUsecase;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;
	private ProgressDialog pDialog;
	/**
	 * Path of the file the camera writes to; it is set before the camera starts and read when the
	 * result comes back.
	 */
	private String currentImagePath;
	/**
	 * Set when the service reports that the attachment list could not be saved, so the receipt is
	 * not marked updated when the upload finishes.
	 */
	private boolean isUploadFailed;

	private ImageButton btnTakePhoto;
	private TextView txtTips;
	private LinearLayout layoutReceiptPhotos;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_receipt_capture);
		isHomeCalledFinish = true;

		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		} else {
			Analytics.logEvent("on page setGeofenceID", "page_load", "Receipt capture view");

			receiptModel = (ReceiptModel) getIntent().getSerializableExtra(PreferenceHelper.RECEIPT_MODEL_KEY);
			// The notification screens send the ActivityModel only; its activity log and the
			// media upload id they set on it make up the receipt.
			if (receiptModel == null) {
				receiptModel = new ReceiptModel();
				receiptModel.setActivityLogModel(activityModel.getActivityLogObject());
				receiptModel.setMediaUploadSubmittedID(activityModel.getMediaUploadSubmittedID());
			}
			// The recording flow passes the activity log of an activity just submitted, which has
			// no log entry yet; its receipt update then goes to the submitted (upload) id.
			if (receiptModel.getActivityLogObject().getSelectedActivityLog() == null) {
				receiptModel.getActivityLogObject().setActivityLogId(Integer.parseInt(receiptModel.getMediaUploadSubmittedID()));
			}

			receiptCaptureUsecase = new ReceiptCaptureUsecase(receiptModel);
			receiptCaptureUsecase.setListener(this);
			busyIndicator = new BusyIndicator(this);

			setupViews();
			if (savedInstanceState != null) {
				currentImagePath = savedInstanceState.getString(STATE_IMAGE_PATH);
			}

			// The tips are shown once when the screen opens, before the first photo is taken.
			showTips();
		}
	}

	private void setupViews() {
		btnTakePhoto = (ImageButton) findViewById(R.id.btnTakeReceiptPhoto);
		btnTakePhoto.setOnClickListener(this);
		txtTips = (TextView) findViewById(R.id.txtReceiptTips);
		txtTips.setOnClickListener(this);
		layoutReceiptPhotos = (LinearLayout) findViewById(R.id.layoutReceiptPhotos);
		btnSubmit = (Button) findViewById(R.id.bottom_next_button);
		btnSubmit.setText(R.string.submit_btn_text);
		// Submit stays disabled until at least one receipt photo is added.
		btnSubmit.setEnabled(false);
		btnSubmit.setOnClickListener(this);
	}

	private void showTips() {
		Intent intent = new Intent(this, ReceiptCaptureTipActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTakeReceiptPhoto:
			Analytics.logEvent("receipt_capture_ui_action", "button_press", "add receipt photo");
			startPhotoPicker();
			break;
		case R.id.txtReceiptTips:
			Analytics.logEvent("receipt_capture_ui_action", "button_press", "receipt tips");
			showTips();
			break;
		case R.id.bottom_next_button:
			Analytics.logEvent("receipt_capture_ui_action", "button_press", "submit receipt");
			uploadReceipt();
			break;
		}
	}

	/**
	 * Row 0 takes a photo with the camera, row 1 picks one from the gallery.
	 */
	private void startPhotoPicker() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
				new String[] { getString(R.string.from_camera_text), getString(R.string.from_sd_text) });
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_image_text));
		builder.setAdapter(dataAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					try {
						File file = ImageUtils.createImageFile();
						// The output path is kept before the camera starts, so the result handler
						// can find the photo file.
						currentImagePath = file.getAbsolutePath();
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(cameraIntent, TAKE_PHOTO);
					} catch (IOException e) {
						e.printStackTrace();
						AlertDialogUtils.showOKDialog(ReceiptCaptureActivity.this, null, e.getLocalizedMessage());
					}
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, getString(R.string.complete_action_using_text)), PICK_PHOTO);
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult resultCode: " + resultCode + " requestCode:" + requestCode);
		if (resultCode != RESULT_OK) return;
		String selectedPath;
		switch (requestCode) {
		case TAKE_PHOTO:
			// The camera writes to the file chosen before launch, so the returned intent is not
			// read here.
			selectedPath = currentImagePath;
			if (selectedPath == null) {
				Toast.makeText(this, getString(R.string.retrive_picture_error), Toast.LENGTH_LONG).show();
				return;
			}
			addReceiptPhoto(selectedPath);
			break;
		case PICK_PHOTO:
			selectedPath = getImagePath(data.getData());
			if (selectedPath == null) {
				Toast.makeText(this, getString(R.string.pick_from_device_warning), Toast.LENGTH_LONG).show();
				Log.d(TAG, "Problem while getting image path");
				return;
			}
			addReceiptPhoto(selectedPath);
			break;
		}
	}

	/**
	 * Adds the photo at the given path to the receipt's media list as a receipt image (type "3"),
	 * with a 70x70 thumbnail saved for the strip of captured photos. The full-size file is the one
	 * uploaded.
	 */
	private void addReceiptPhoto(String selectedPath) {
		Bitmap thumb = ImageUtils.decodeSampledBitmapFromFile(selectedPath, 70, 70);
		String imageThumbURL = ImageUtils.saveImage(thumb, this, Long.toString(System.currentTimeMillis()));

		MediaFileData fileData = new MediaFileData();
		fileData.setMediaId(receiptModel.getUniqueMediaID());
		fileData.setType(PreferenceHelper.RECEIPT_TYPE);
		fileData.setIsImage(true);
		fileData.setThumbURL(imageThumbURL);
		fileData.setUrl(selectedPath);
		receiptModel.getMediaFileDataList().add(fileData);

		ImageView imgReceipt = new ImageView(this);
		int size = (int) (70 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		layoutParams.setMargins(5, 5, 5, 5);
		imgReceipt.setLayoutParams(layoutParams);
		imgReceipt.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgReceipt.setImageBitmap(thumb);
		layoutReceiptPhotos.addView(imgReceipt);

		btnSubmit.setEnabled(true);
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column; a null URI returns
	 * null.
	 */
	private String getImagePath(Uri uri) {
		String path = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	/**
	 * Freezes the pending photos and hands them with the ReceiptModel to MediaUploadService;
	 * uploadReceiver gets the progress back. No ActivityModel is passed, so the service takes the
	 * ReceiptModel's list and upload id.
	 */
	private void uploadReceipt() {
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
			return;
		}
		isUploadFailed = false;
		receiptModel.setMediaListToUpload();

		Intent intentService = new Intent(this, MediaUploadService.class);
		intentService.putExtra("receiver", uploadReceiver);
		intentService.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
		startService(intentService);
	}

	/**
	 * Progress callbacks from MediaUploadService: 1 opens the progress dialog, 2 and 4 update its
	 * message, 3 reports that the attachments could not be saved, 6 carries a percentage, and 5
	 * closes the dialog; the receipt update follows only when no failure was reported.
	 */
	ResultReceiver uploadReceiver = new ResultReceiver(new Handler()) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			String strMsg = resultData.getString("message");

			switch (resultCode) {
			case PreferenceHelper.UPLOADING_STARTED:
				pDialog = new ProgressDialog(ReceiptCaptureActivity.this);
				pDialog.setMessage(strMsg);
				pDialog.setIndeterminate(false);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setCancelable(false);
				pDialog.setProgress(0);
				pDialog.setMax(100);
				pDialog.show();
				break;
			case PreferenceHelper.UPLOADING_PROCESSING:
				pDialog.setMessage(getString(R.string.uploading_msg) + strMsg + "\n" + getString(R.string.please_wait));
				break;
			case PreferenceHelper.UPLOADING_ERROR:
				isUploadFailed = true;
				// Also sent alone, before any dialog exists, when the S3 keys cannot be fetched.
				if (pDialog != null)
					pDialog.setMessage(strMsg);
				Toast.makeText(ReceiptCaptureActivity.this, getString(R.string.uploading_failed), Toast.LENGTH_LONG).show();
				break;
			case PreferenceHelper.UPLOADING_COMPLETED:
				pDialog.setMessage(strMsg);
				break;
			case PreferenceHelper.UPLOADING_FINISHED:
				try {
					pDialog.dismiss();
				} catch (Exception err) {
					err.printStackTrace();
				}
				if (!isUploadFailed) {
					updateReceipt();
				}
				break;
			case PreferenceHelper.UPLOADING_STATUS:
				pDialog.setProgress(Integer.parseInt(strMsg));
				break;
			}
		}
	};

	/**
	 * The update does network I/O, so it runs off the UI thread; the listener callbacks arrive on
	 * that thread.
	 */
	private void updateReceipt() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				receiptCaptureUsecase.updateReceipt();
			}
		}).start();
	}

	@Override
	public void onStartSubmitItems() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd = busyIndicator.show("", getString(R.string.processing_msg));
			}
		});
	}

	@Override
	public void onFinishSuccessfulSubmit(Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				Toast.makeText(ReceiptCaptureActivity.this, getString(R.string.activity_submit_msg), Toast.LENGTH_SHORT).show();
				// CLEAR_TOP drops the screens above the dashboard, and this screen closes.
				Intent intentDashboard = new Intent(ReceiptCaptureActivity.this, SideMenuParentActivity.class);
				intentDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentDashboard);
				finish();
			}
		});
	}

	@Override
	public void onFinishInvalidSubmit(final Result result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(ReceiptCaptureActivity.this, getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	@Override
	public void onHomeBackPress() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logPageView(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_IMAGE_PATH, currentImagePath);
	}

}
