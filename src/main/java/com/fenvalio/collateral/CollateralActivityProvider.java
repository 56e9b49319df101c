/*
 * Submits the activity the user picked to the server, then feeds the list one row per collateral
 * task. submitActivity first stores the passed ActivityModel in a static field, because
 * getSubmitActivityJSON reads only that field. The built JSON is posted, and deserialiseJson turns
 * the reply into a Result whose extras carry the parsed response. A successful reply updates the
 * model's submitted id and elaboration questions and stores the returned S3 token values through
 * PreferenceHelper. Rows are then built from the model's flags and sent to the listener, whether
 * or not the submit succeeded.
 */
package com.fenvalio.collateral;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;
import com.fenvalio.jsonmodels.submitactivity.SubmitActivityResponse;
import com.fenvalio.jsonmodels.submitactivity.SubmitActivityResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

import org.apache.http.client.methods.HttpPost;

/**
 * Submits the selected activity and provides its collateral rows.
 * 
 * 
 */
public class CollateralActivityProvider {
	private static final String TAG = "CollateralActivityProvider";
	/**
	 * Set at the start of each submitActivity call and read by getSubmitActivityJSON; it keeps the
	 * last model passed in.
	 */
	private static ActivityModel activityModel;

	/**
	 * Submit the selected activity to the server and report its collateral rows.
	 **/
	public static Result submitActivity(MIListFragment activity, ListHelper.RowItemFoundListener listener,
			ActivityModel actModel) {
		activityModel = actModel;

		Result result = new Result();

		String url = HttpManager.buildURL("study/activity/submit");
		HttpPost httppost = new HttpPost(url);

		try {
			result.setStatus(true);

			String jsonString = getSubmitActivityJSON();
			// deserialiseJson expects the reply body from this Result under the "JsonString"
			// extra.
			result = HttpManager.executePost(httppost, jsonString);
			Log.i("SUBMIT_ACTIVITY", jsonString);
			if (result.isTrue()) {
				Log.d("SUBMIT_ACTIVITY", "Activity Submitted");
				result = deserialiseJson(result);

				if (result.isTrue()) {
					// deserialiseJson stores the parsed response under "ExtraParamsResult" only
					// when its success flag is true, and this branch ensures that.
					SubmitActivityResponse submitActivityResponse = (SubmitActivityResponse) result
							.getExtras("ExtraParamsResult");
					// These model updates happen only after the server confirmed the submit; on
					// failure the model keeps its earlier submitted id and question flags.
					activityModel.isMainActivitySubmitted = true;
					activityModel.setMainActivitySubmittedID(submitActivityResponse.data.id);
					Log.d("SUBMIT_ACTIVITY", "Activity Submitted ID====" + submitActivityResponse.data.id);

					// If there is elaboration questions available
					if (submitActivityResponse.data.elabQuesList.size() > 0) {
						activityModel.hasElabQuestions = true;
					} else {
						activityModel.hasElabQuestions = false;
					}

					// Set the questions list
					activityModel.setElabQuestionsList(submitActivityResponse.data.elabQuesList);

					// Now save S3 tokens values for further use
					PreferenceHelper.S3_ACCESS_VAL = submitActivityResponse.data.tokens.AccessKeyId;
					PreferenceHelper.S3_SECRET_ACCESS_VAL = submitActivityResponse.data.tokens.SecretAccessKey;
					PreferenceHelper.S3_SESSION_TOKEN_VAL = submitActivityResponse.data.tokens.SessionToken;
					PreferenceHelper.S3_EXPIRY_DATE_VAL = submitActivityResponse.data.tokens.Expiration;

					// The token fields are static and are set first; saveS3Info receives only the
					// host activity, so the values must be in place before this call.
					PreferenceHelper.saveS3Info(activity.getSherlockActivity());
				}
			}

			// Rows are built even when the submit failed, from whatever flags the model already
			// holds. The null check guards only this part: getSubmitActivityJSON has already
			// dereferenced the selection, so a null there would have thrown into the catch below.
			if (activityModel.getSelectedStoreORBrand() != null) {

				// Set the Default question row item
				if (activityModel.hasElabQuestions) {
					Log.d(TAG, "Activity has Elab Questions");
					// The status icon is R.drawable.tick when the matching flag is set and
					// R.drawable.triangular_alert otherwise; every row below follows the same
					// rule.
					int isquestionsAnsweredId = 0;
					if (activityModel.isQuestionsAnswered)
						isquestionsAnsweredId = R.drawable.tick;
					else
						isquestionsAnsweredId = R.drawable.triangular_alert;

					// Row with image and details.
					CollateralActivityRowHelper.CollateralActivtyRowContent questionsAnswerHeader = new CollateralActivityRowHelper.CollateralActivtyRowContent(
							activityModel.getSelectedStoreORBrand().required, // The
																				// required
																				// buttons
																				// list
							R.drawable.question, // drawable image
							activity.getString(R.string.add_answer_questions_text), // title
							isquestionsAnsweredId, // status icon image
							PreferenceHelper.ELAB_QUES_TYPE, // button type value
							"");

					// The questions row, when present, is always sent ahead of the rows for the
					// required buttons.
					listener.onRowItemFound(questionsAnswerHeader, null);
				}

				// Show the collateral activity buttons like Video, Audio,
				// Photos, etc
				for (RequiredCollateralButtons requiredCollateralButton : activityModel.getSelectedStoreORBrand().required) {

					if (requiredCollateralButton.type.equalsIgnoreCase(BrandModel.CollateralButtonType.audio
							.toString())) {
						int isAudioAddedId;
						if (activityModel.isAudioAdded)
							isAudioAddedId = R.drawable.tick;
						else
							isAudioAddedId = R.drawable.triangular_alert;

						// Audio Header
						CollateralActivityRowHelper.CollateralActivtyRowContent audioHeader = new CollateralActivityRowHelper.CollateralActivtyRowContent(
								activityModel.getSelectedStoreORBrand().required,
								R.drawable.audio,
								activityModel.getButtonText(BrandModel.CollateralButtonType.audio),
								isAudioAddedId,
								PreferenceHelper.AUDIO_TYPE, // button type value
								BrandModel.CollateralButtonType.audio.toString());
						listener.onRowItemFound(audioHeader, null);

					} else if (requiredCollateralButton.type.equalsIgnoreCase(BrandModel.CollateralButtonType.note
							.toString())) {
						int isNotesAddedId;
						if (activityModel.isNotesAdded)
							isNotesAddedId = R.drawable.tick;
						else
							isNotesAddedId = R.drawable.triangular_alert;

						// Note Header
						CollateralActivityRowHelper.CollateralActivtyRowContent notesHeader = new CollateralActivityRowHelper.CollateralActivtyRowContent(
								activityModel.getSelectedStoreORBrand().required,
								R.drawable.chat,
								activityModel.getButtonText(BrandModel.CollateralButtonType.note),
								isNotesAddedId,
								PreferenceHelper.NOTES_TYPE, // button type value
								BrandModel.CollateralButtonType.note.toString());
						listener.onRowItemFound(notesHeader, null);

					} else if (requiredCollateralButton.type.equalsIgnoreCase(BrandModel.CollateralButtonType.photo
							.toString())) {
						int isPhotoAddedId;
						if (activityModel.isPhotoAdded)
							isPhotoAddedId = R.drawable.tick;
						else
							isPhotoAddedId = R.drawable.triangular_alert;

						// Photo Header
						CollateralActivityRowHelper.CollateralActivtyRowContent photoHeader = new CollateralActivityRowHelper.CollateralActivtyRowContent(
								activityModel.getSelectedStoreORBrand().required,
								R.drawable.camera,
								activityModel.getButtonText(BrandModel.CollateralButtonType.photo),
								isPhotoAddedId,
								PreferenceHelper.PICTURE_TYPE, // button type value
								BrandModel.CollateralButtonType.photo.toString());
						listener.onRowItemFound(photoHeader, null);
					} else if (requiredCollateralButton.type.equalsIgnoreCase(BrandModel.CollateralButtonType.video
							.toString())) {
						int isVideoAddedId;
						if (activityModel.isVideoAdded)
							isVideoAddedId = R.drawable.tick;
						else
							isVideoAddedId = R.drawable.triangular_alert;

						// Video Header
						CollateralActivityRowHelper.CollateralActivtyRowContent videoHeader = new CollateralActivityRowHelper.CollateralActivtyRowContent(
								activityModel.getSelectedStoreORBrand().required,
								R.drawable.video,
								activityModel.getButtonText(BrandModel.CollateralButtonType.video),
								isVideoAddedId,
								PreferenceHelper.VIDEO_TYPE, // button type value
								BrandModel.CollateralButtonType.video.toString());
						listener.onRowItemFound(videoHeader, null);
					} else if (requiredCollateralButton.type.equalsIgnoreCase(BrandModel.CollateralButtonType.web
							.toString())) {
						int isWebPageViewed;
						if (activityModel.isWebPageViewed)
							isWebPageViewed = R.drawable.tick;
						else
							isWebPageViewed = R.drawable.triangular_alert;

						// Web Header
						CollateralActivityRowHelper.CollateralActivtyRowContent webViewHeader = new CollateralActivityRowHelper.CollateralActivtyRowContent(
								activityModel.getSelectedStoreORBrand().required,
								R.drawable.web_view_image,
								activityModel.getButtonText(BrandModel.CollateralButtonType.web),
								isWebPageViewed,
								PreferenceHelper.WEB_VIEW_TYPE, // button type value
								BrandModel.CollateralButtonType.web.toString());
						listener.onRowItemFound(webViewHeader, null);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}

	/**
	 * Pass the resulted JSON String to the resopective Gson object.
	 **/
	private static Result deserialiseJson(Result result) {
		// Status and message always come from the server's success and message fields. A missing
		// or malformed body throws and becomes status false with the exception message.
		try {
			Gson gson = new Gson();
			String jsonString = (String) result.getExtras("JsonString");
			SubmitActivityResponse submitActivityResponse = gson.fromJson(jsonString, SubmitActivityResponse.class);
			if (submitActivityResponse.success) {
				result.setStatus(submitActivityResponse.success);
				result.setMessage(submitActivityResponse.message);
				// Only a successful reply is attached, so callers must check the status before
				// reading this extra.
				result.putExtras("ExtraParamsResult", submitActivityResponse);
			} else {
				result.setStatus(submitActivityResponse.success);
				result.setMessage(submitActivityResponse.message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	private static String getSubmitActivityJSON() {
		SubmitActivityResult submitActivityResult = new SubmitActivityResult();

		// A listed brand sends its id; otherwise the write-in brand name is
		// sent, unless the activity has no brand type
		if (activityModel.getSelectedStoreORBrand().id != 0) {
			// Example: a brand id of 42 sends studyBrand "42" with a null writeInBrand.
			submitActivityResult.studyBrand = activityModel.getSelectedStoreORBrand().id + "";
			submitActivityResult.writeInBrand = null;
		} else {
			if (activityModel.getSelectedActivity().brandType == PreferenceHelper.BrandType.NONE.id) {
				submitActivityResult.studyBrand = null;
				submitActivityResult.writeInBrand = null;
			} else {
				submitActivityResult.studyBrand = null;
				submitActivityResult.writeInBrand = activityModel.getSelectedStoreORBrand().name;
			}
		}
		submitActivityResult.studyActivity = activityModel.getSelectedActivity().id;
		// Integer.parseInt throws NumberFormatException when the stored user study id is not a
		// number; submitActivity's catch turns that into a failed Result.
		submitActivityResult.userStudy = Integer.parseInt(PreferenceHelper.USER_STUDY_ID_VAL);
		submitActivityResult.latitude = PreferenceHelper.LATITUDE_VAL;
		submitActivityResult.longitude = PreferenceHelper.LONGITUDE_VAL;
		submitActivityResult.start_time = activityModel.getActivityStartTime();
		submitActivityResult.end_time = activityModel.getActivityEndTime();

		Gson gson = new Gson();
		// With Gson's default settings, the null brand fields are left out of the JSON rather than
		// sent as null.
		return gson.toJson(submitActivityResult);
	}
}
