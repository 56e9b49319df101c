/*
 * Shows alert dialogs by posting their builders to a static Handler. A dialog can be requested
 * from any thread, and it is created and shown on the thread whose looper the Handler bound to
 * when the class loaded. showOKDialog builds a one-button dialog, and one overload routes the OK
 * tap to a dashboard or home screen. createPickerDialog builds a two-item list that starts camera
 * capture or gallery picking for a picture or a video. Results return to the fragment's
 * onActivityResult under PreferenceHelper request codes.
 */
package com.fenvalio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.fenvalio.activity.FinalSurveyActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.shopalongapp.R;

import java.io.File;
import java.io.IOException;

public class AlertDialogUtils {
	
	private static final String TAG = "AlertDialogUtils";

	private static final int DIALOG = 2;
	private static final int BUILDER = 3;
	private static final int REQUEST = 4;
	
	public static Dialog dialog;
	
	// Loads the class so the handler is bound to the calling thread's looper.
	public static final void init() {}
	
	/**
	 * Creation waits for the handler, so the builder's context must still be a live activity when
	 * the message runs. A failure in create or show is logged rather than thrown.
	 */
	public static void show(Builder builder) {
	    HANDLER.sendMessage(HANDLER.obtainMessage(BUILDER, builder));
	}
	

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, so
	 * that thread is where every queued dialog appears.
	 */
	private static final Handler HANDLER = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case DIALOG:
	        	AlertDialog dialog = (AlertDialog) msg.obj;
	            dialog.show();
	            break;
	        
	        case BUILDER:
	        	Builder builder = (Builder) msg.obj;
	            try {
	            	builder.create().show();
	            } catch (Exception ex) {
	            	Log.e(TAG, "Could not show alert - " + ex.getMessage());
	            }
	            break;
	        default:
	            break;
	        }
	    }
	};
	
	/**
	 * The OK listener is empty, so the tap only dismisses the dialog.
	 */
	public static void showOKDialog(final Activity activity, String title, String message) {
    	Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setTitle(title);
		downloadDialog.setMessage(message);
		downloadDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	   show(downloadDialog);
}
	
	
	/**
	 * The OK tap sends a FinalSurveyActivity to its dashboard and a SideMenuParentActivity to its
	 * home item. For any other activity it only dismisses the dialog.
	 */
	public static void showOKDialog(final Activity activity, String title, String message, final boolean callbackEvent) {
    	Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setTitle(title);
		downloadDialog.setMessage(message);
		downloadDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(activity instanceof FinalSurveyActivity)
				{						
					FinalSurveyActivity finalSurveyActivity = (FinalSurveyActivity)activity; 
					finalSurveyActivity.navigateToDashboard();
				}
				else if(activity instanceof SideMenuParentActivity)
				{
					((SideMenuParentActivity)activity).selectItem(SideMenuParentActivity.SIDEMENU_HOME);
				}
			}
		});
	   show(downloadDialog);
}
	
	/**
	 * Choices are matched by index, so list must give capture first and pick second. Higher
	 * indexes do nothing, and an actionType that is neither the picture nor the video type makes
	 * both choices do nothing.
	 */
	public static AlertDialog createPickerDialog(final MIListFragment  fragment, String title, final String actionType,final ActivityModel activityModel, String... list) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(fragment.getActivity(),
	            android.R.layout.select_dialog_item, list);
		final Builder builder = new Builder(fragment.getActivity());
		builder.setTitle(title);
		builder.setAdapter(dataAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					
					if(actionType.equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE))
					{
						try {
							// The target file is created and its path saved on activityModel
							// before the camera starts. With EXTRA_OUTPUT set, the camera writes
							// the image to that file, so the saved path is where the result is
							// found later.
							File file = ImageUtils.createImageFile();
							activityModel.addPhotoCurrentImagePath = file.getAbsolutePath();
							
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
							if (file != null) {
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							}
								
							fragment.startActivityForResult(cameraIntent, PreferenceHelper.CAPTURE_IMAGE_FROM_CAMERA); 
						} catch (IOException e) {
							e.printStackTrace();
							// If the file can't be created, the camera is not started and the
							// error shows in an untitled OK dialog.
							showOKDialog(fragment.getActivity(), null, e.getLocalizedMessage());
						}
					}
					else if(actionType.equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE))
					{
						Intent	videoCameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						fragment.startActivityForResult(videoCameraIntent, PreferenceHelper.RECORD_VIDEO);
					}

					break;
				case 1:
					
					if(actionType.equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE))
					{
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			            intent.setType("image/*");
	        			// The chooser lets the user pick the handling app. The request code tells
	        			// onActivityResult whether an image or a video came back.
	        			fragment.startActivityForResult(Intent.createChooser(intent,fragment.getActivity().getString(R.string.complete_action_using_text)),PreferenceHelper.PICK_IMAGE_FROM_SD);
					}
					else if(actionType.equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE))
					{
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			            intent.setType("video/*");
	        			fragment.startActivityForResult(Intent.createChooser(intent,fragment.getActivity().getString(R.string.complete_action_using_text)),PreferenceHelper.PICK_VIDEO_FROM_SD);
					}
					break;
					
					
				}
				
			}
		});
		
		// The dialog is returned unshown, so the caller decides when to display it.
		return builder.create();
}
}
