/*
 * Uploads the media files of an ActivityModel or ReceiptModel to S3 one at a time, then posts
 * their details to the web service, reporting to the ResultReceiver passed in the intent.
 * onHandleIntent first makes sure temporary S3 credentials exist and have not expired, fetching
 * new ones if needed, then starts the chain at index -1. Each file's completion or failure event
 * calls uploadNextMediaFile, which skips notes and starts the next file. When none remain,
 * uploadS3InfoToSAL posts one JSON array for the notes and uploaded files. The receiver sees
 * STARTED, per-file PROCESSING and STATUS, COMPLETED or ERROR, then FINISHED.
 */
package com.fenvalio.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.jsonmodels.settings.S3TokensResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */

public class MediaUploadService extends IntentService
{

	private static final String TAG = "MediaUploadService";
	private BasicSessionCredentials basicSessionCredentials;
	private AmazonS3Client s3Client;
	private ActivityModel activityModel;
	/**
	 * Positions in this list are the file indexes passed between uploadNextMediaFile and
	 * uploadMediaDataOns3, and the final metadata post walks the same list.
	 */
	private List<MediaFileData> mediaListToUpload;
	private String mediaUploadSubmittedID;
	private int perOfBytesTransfered;
	/**
	 * Running byte count for the current file only; it is reset at the start of each upload and
	 * turned into a percentage by the progress listener.
	 */
	private long totalByteTransfered;
	private ReceiptModel receiptModel;
	/**
	 * Result of the current file's upload, replaced for each file and updated by that file's
	 * progress listener.
	 */
	private Result result;
	/**
	 * Set from the intent's "receiver" extra at the start of onHandleIntent; every status message
	 * goes through it.
	 */
	ResultReceiver receiver;

	public MediaUploadService()
	{
		super("MediaUploadService");
	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{
		Log.d(TAG, "onHandleIntent()");
		receiver = intent.getParcelableExtra("receiver");
		// Do here check session stored keys is expired or not
		// if expired then first call service
		if (PreferenceHelper.S3_EXPIRY_DATE_VAL.equals(""))
		{
			// An empty stored expiry means no credentials yet. If the fetch fails it has already
			// sent UPLOADING_ERROR, so returning ends the request.
			Result resTmp = callServiceToGetKeysForS3Upload();
			if (!resTmp.isTrue())
			{
				return;
			}
		}
		else
		{
			SimpleDateFormat resDateFormattTmp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			Date now = new Date();
			try
			{
				String tmdDate = PreferenceHelper.S3_EXPIRY_DATE_VAL;
				// A trailing "Z" is rewritten to an offset before parsing; an expiry that still
				// fails to parse is handled by the catch below, which fetches new keys.
				if (tmdDate.contains("z") || tmdDate.contains("Z"))
				{
					tmdDate = tmdDate.replace("Z", "+00.00");
				}
				// Credentials whose expiry time has passed are replaced before any upload starts.
				if (resDateFormattTmp.parse(tmdDate).before(now))
				{
					Result resTmp = callServiceToGetKeysForS3Upload();
					if (!resTmp.isTrue())
					{
						return;
					}
				}
			}
			catch (java.text.ParseException e)
			{
				e.printStackTrace();
				Result resTmp = callServiceToGetKeysForS3Upload();
				if (!resTmp.isTrue())
				{
					return;
				}
			}
		}

		basicSessionCredentials = new BasicSessionCredentials(PreferenceHelper.S3_ACCESS_VAL, PreferenceHelper.S3_SECRET_ACCESS_VAL, PreferenceHelper.S3_SESSION_TOKEN_VAL);
		s3Client = new AmazonS3Client(basicSessionCredentials);

		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			// An ActivityModel extra takes priority; otherwise the media comes from the receipt
			// model stored under RECEIPT_MODEL_KEY.
			activityModel = (ActivityModel) extras.getSerializable("ActivityModel");
			if (activityModel != null)
			{
				// The id becomes the string later substituted into the attachment URL.
				mediaUploadSubmittedID = "" + activityModel.getMediaUploadSubmittedID();
				mediaListToUpload = activityModel.getMediaListToUpload();
			}
			else
			{
				receiptModel = (ReceiptModel) extras.getSerializable(PreferenceHelper.RECEIPT_MODEL_KEY);
				mediaUploadSubmittedID = "" + receiptModel.getMediaUploadSubmittedID();
				mediaListToUpload = receiptModel.getMediaListToUpload();
			}

			Bundle b = new Bundle();
			b.putString("message", getString(R.string.submit_message));

			receiver.send(PreferenceHelper.UPLOADING_STARTED, b);
		}

		Result result = new Result();
		// Status true and index -1 make uploadNextMediaFile skip its completion log and start at
		// index 0.
		result.setStatus(true);
		// First file index is -1
		uploadNextMediaFile(result, null, -1);

	}

	// uploading next file once current file uploading is complete

	private void uploadNextMediaFile(Result result, MediaFileData currFileData, int currFileIndex)
	{

		// Index -1 marks the first call, when there is no previous file to report on.
		if (currFileIndex != -1)
		{
			if (result.isTrue())
			{
				Log.d(TAG, "Upload of " + (currFileIndex + 1) + " on s3 completed successfully");
			}
			else
			{
				Log.d(TAG, "Uploading Error with Files on S3 - " + result.getMessage());
			}
		}
		int nextFileIndex = currFileIndex + 1;

		// every time we should we check that is the next file is not text note
		// type or not because text note is not having any information to upload
		// on s3
		if (nextFileIndex < mediaListToUpload.size())
		{
			// The loop scans forward past notes, starts the first non-note file and returns; that
			// file's completion event re-enters this method with its index. For [note, picture,
			// note, audio], the first call starts index 1 with " 2 of 4" and the next starts index
			// 3 with " 4 of 4". The call for index 3 then finds nothing left.
			for (int fi = nextFileIndex; fi < mediaListToUpload.size(); fi++)
			{
				MediaFileData mediaFileData = mediaListToUpload.get(fi);

				if (!mediaFileData.getType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE))
				{
					Calendar cal = Calendar.getInstance();
					Date date = cal.getTime();
					// The S3 object name comes from the current time and media type, so each file
					// is named just before its own upload.
					mediaFileData.setFileNameOnS3(Utilities.getS3FileName(date, mediaFileData.getType()));

					Bundle b = new Bundle();
					b.putString("message", " " + (fi + 1) + " of " + mediaListToUpload.size());
					receiver.send(PreferenceHelper.UPLOADING_PROCESSING, b);

					uploadMediaDataOns3(mediaFileData, fi);
					return;
				}
			}
		}
		// Reached when no non-note file remains, including a list of only notes; the metadata post
		// runs before UPLOADING_FINISHED is sent.
		uploadS3InfoToSAL();
		Log.d(TAG, "Uploading done...");
		Bundle b = new Bundle();
		b.putString("message", "Uploading done...");
		receiver.send(PreferenceHelper.UPLOADING_FINISHED, b);
	}

	/**
	 * Starts one PutObject for the file and relies on its progress listener to continue the chain.
	 * A thrown exception continues the chain directly with a failed result, so one failed file
	 * does not stop later ones.
	 */
	private void uploadMediaDataOns3(final MediaFileData fileData, final int fileIndex)
	{
		Log.d(TAG, "Uploading File..." + fileData.getFileNameOnS3());
		result = new Result();
		// progress is reported per file
		totalByteTransfered = 0;
		try
		{
			// Enable Path style access to S3
			S3ClientOptions s3ClientOptions = new S3ClientOptions();
			// Path-style addressing puts the bucket name in the URL path instead of the host name.
			s3ClientOptions.setPathStyleAccess(true);
			s3Client.setS3ClientOptions(s3ClientOptions);

			File file = new File(fileData.getUrl());
			final long size = file.length();
			PutObjectRequest por = new PutObjectRequest("brandencounter" + "-dev", fileData.getFileNameOnS3(), file);
			por.setCannedAcl(CannedAccessControlList.Private);
			por.setGeneralProgressListener(new ProgressListener() {
				public void progressChanged(ProgressEvent progressEvent)
				{
					totalByteTransfered += progressEvent.getBytesTransferred();
					// Cumulative bytes over file size as a whole percentage: 250 of 1000 bytes
					// gives 25.
					perOfBytesTransfered = (int) ((totalByteTransfered * 100) / size);
					Bundle b = new Bundle();
					b.putString("message", "" + perOfBytesTransfered);
					receiver.send(PreferenceHelper.UPLOADING_STATUS, b);
					// Completion and failure both set isUploaded and advance the chain; of the
					// non-note files, only the uploaded ones are later posted to the server.
					if (progressEvent.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE)
					{
						Log.d(TAG, "Completed  for file - " + fileData.getFileNameOnS3());
						result.setStatus(true);
						result.setMessage(getString(R.string.success));
						fileData.isUploaded = true;
						uploadNextMediaFile(result, fileData, fileIndex);
					}
					else if (progressEvent.getEventCode() == ProgressEvent.FAILED_EVENT_CODE)
					{
						Log.d(TAG, "Failed  for file - " + fileData.getFileNameOnS3());
						result.setStatus(false);
						result.setMessage(getString(R.string.uploading_failed));
						fileData.isUploaded = false;
						uploadNextMediaFile(result, fileData, fileIndex);
					}
				}
			});

			s3Client.generatePresignedUrl(new GeneratePresignedUrlRequest("brandencounter" + "-dev", fileData.getFileNameOnS3()));
			s3Client.putObject(por);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Exception during file upload on S3 - Setting Result to false");
			e.printStackTrace();
			result.setMessage(e.getMessage());
			result.setStatus(false);
			fileData.isUploaded = false;
			uploadNextMediaFile(result, fileData, fileIndex);
			return;
		}
	}

	// Fetches temporary S3 session credentials and stores them in the preferences
	private Result callServiceToGetKeysForS3Upload()
	{
		String uri = "study/s3-tokens";
		Result result;
		String url = HttpManager.buildURL(uri);
		HttpGet httpget = new HttpGet(url);
		try
		{
			// The body is parsed even when the transport status is false; a missing or unparsable
			// body lands in the catch.
			result = HttpManager.executeGet(httpget);
			Gson gson = new Gson();
			final String responseStr = (String) result.getExtras("JsonString");

			S3TokensResult responseModel = gson.fromJson(responseStr, S3TokensResult.class);
			if (responseModel.success)
			{
				result.setStatus(responseModel.success);
				result.setMessage(responseModel.message);
				// Stored in PreferenceHelper's static fields, which onHandleIntent reads to build
				// the credentials, and saved through saveS3Info.
				PreferenceHelper.S3_ACCESS_VAL = responseModel.tokens.AccessKeyId;
				PreferenceHelper.S3_SECRET_ACCESS_VAL = responseModel.tokens.SecretAccessKey;
				PreferenceHelper.S3_SESSION_TOKEN_VAL = responseModel.tokens.SessionToken;
				PreferenceHelper.S3_EXPIRY_DATE_VAL = responseModel.tokens.Expiration;
				PreferenceHelper.saveS3Info(getApplicationContext());
			}
			else
			{
				result.setStatus(responseModel.success);
				result.setMessage(responseModel.message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = new Result();
			result.setStatus(false);
			result.setMessage("");
		}
		// Any failure notifies the receiver here, so callers only need to stop.
		if (!result.isTrue())
		{
			Bundle b = new Bundle();
			b.putString("message", getString(R.string.uploading_failed));
			receiver.send(PreferenceHelper.UPLOADING_ERROR, b);
		}
		return result;

	}

	// All files are uploaded on S3, now send their data to the web service
	private void uploadS3InfoToSAL()
	{
		try
		{
			// Save data on SAL
			Result resultTmp = uploadMediaDataList();
			// Sends UPLOADING_COMPLETED on success or UPLOADING_ERROR with the server's message;
			// the caller sends FINISHED afterwards in both cases.
			if(resultTmp.isTrue())
			{
				Bundle b = new Bundle();
				b.putString("message", "Files uploaded successfully.");
				receiver.send(PreferenceHelper.UPLOADING_COMPLETED, b);
			}
			else
			{
				Log.d(TAG, "Uploading Error with File Info Update on Server");
				Bundle b = new Bundle();
				b.putString("message", resultTmp.getMessage());
				receiver.send(PreferenceHelper.UPLOADING_ERROR, b);
			}
			
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	// post media item on server with file name ON 3 and media list
	private Result uploadMediaDataList() throws ParseException, IOException, JSONException
	{
		String uri = "study/activity/{id}/s3-attachment/add";
		String url = HttpManager.buildURL(uri);
		// The {id} placeholder is filled with the submitted activity or receipt id.
		url = url.replace("{id}", mediaUploadSubmittedID);
		Log.i(TAG, "Uploading File url -" + url);
		Result result;
		try
		{
			JSONArray jsArray = new JSONArray();
			for (int index = 0; index < mediaListToUpload.size(); index++)
			{
				MediaFileData fileData = mediaListToUpload.get(index);
				// Notes are always sent; other entries are sent only if their S3 upload succeeded,
				// so a failed file is left out of the array.
				if (!fileData.getType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE) && !fileData.isUploaded)
				{
					continue;
				}
				JSONObject json = new JSONObject();
				json.put("position", fileData.getPosition());
				json.put("mediaType", fileData.getType());
				json.put("userActivity", mediaUploadSubmittedID);

				// Notes carry their text and an empty s3Url, audio and video add duration
				// metadata, and pictures and receipts send only the S3 name.
				if (fileData.getType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE))
				{
					json.put("notes", fileData.getNote());
					json.put("s3Url", "");
				}
				else if (fileData.getType().equalsIgnoreCase(PreferenceHelper.AUDIO_TYPE))
				{
					// Only entries whose isUploaded is true reach this point.
					json.put("s3Url", fileData.getFileNameOnS3());
					JSONObject audiojson = new JSONObject();
					audiojson.put("duration", fileData.getRecordedTimeInSec());
					audiojson.put("quality", "high");
					json.put("metadata", audiojson);
				}
				else if (fileData.getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE))
				{
					json.put("s3Url", fileData.getFileNameOnS3());
					JSONObject videojson = new JSONObject();
					videojson.put("duration", fileData.getRecordedTimeInSec());
					videojson.put("quality", "high");
					json.put("metadata", videojson);
				}
				else if (fileData.getType().equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE) || fileData.getType().equalsIgnoreCase(PreferenceHelper.RECEIPT_TYPE))
				{
					json.put("s3Url", fileData.getFileNameOnS3());
				}
				jsArray.put(json);
			}
			HttpPost httppost = new HttpPost(url);
			// One POST carries the whole array, which is empty when every entry was skipped.
			result = HttpManager.executePost(httppost, jsArray.toString());
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception while building or posting becomes a false Result with an empty
			// message, which the caller forwards to the receiver.
			result = new Result();
			result.setStatus(false);
			result.setMessage("");
		}
		return result;
	}

}
