/*
 * Shows and edits the signed-in user's profile: it loads the stored profile on a background
 * thread, fills the name fields, spinners and birth date, and posts the edited values back as JSON
 * when the submit menu item is chosen. Both requests go through ProfileUsecase, which reports back
 * through the ProfileListener callbacks. Those callbacks post all UI work to the UI thread. They
 * share the pd field, so each hide closes the dialog opened by the matching show. Text fields,
 * adapters and the marital status, state, zipcode and ethnicity fields must be filled by a
 * successful load before a submit sends meaningful data.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.profile.ProfileDataPost;
import com.fenvalio.jsonmodels.profile.ProfileResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.profile.ProfileListener;
import com.fenvalio.profile.ProfileUsecase;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ProfileFragment extends SherlockFragment implements
		ProfileListener, View.OnClickListener {
	private static final String TAG = "ProfileFragment";

	private Spinner spinnerHispanic;
	/**
	 * The Hispanic and income adapters are kept as fields so a successful load can remove the
	 * placeholder entry from them.
	 */
	private ArrayAdapter<CharSequence> hisp_adapter, inc_adapter;
	private Spinner spinnerIncome;
	private Spinner spinnerGender;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * The date the picker opens with: mMonth is 0-based while the picker is open and 1-based after
	 * updateDisplay has run.
	 */
	private int mYear, mMonth, mDay;
	private TextView textViewBirthdate;
	private String strBirthDay;

	/**
	 * Profile values the screen has no control for; they are kept from the last load only so a
	 * submit can send them back unchanged.
	 */
	private String state;
	private String zipcode;
	private String ethnicity;
	private String maritalStatus;
	private EditText firstNameText;
	private EditText lastNameText;

	private ProfileResult profileResult;

	private BusyIndicator busyIndicator;

	private ProfileUsecase profileUseCase;

	private ProgressDialog pd;

	/**
	 * Set in onAttach, which runs before onCreateView and onViewCreated, so the view setup can
	 * rely on it.
	 */
	private SideMenuParentActivity sideMenuParentActivity;

	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_profile_view,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_PROFILE;

		// Without a network only the alert is shown; no use case, busy indicator or view bindings
		// are created.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {
			AlertDialogUtils.showOKDialog(sideMenuParentActivity, getResources()
					.getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		} else {
			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID",
					"Instruction web view activiy");
			profileUseCase = new ProfileUsecase();
			busyIndicator = new BusyIndicator(sideMenuParentActivity);
			// The listener is registered before setupViews starts the fetch, so the first callback
			// already reaches this fragment.
			profileUseCase.setListener(this);
			setupViews(view);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setupViews(View view) {

		{
			firstNameText = (EditText) view
					.findViewById(R.id.editTextFirstname);
			lastNameText = (EditText) view.findViewById(R.id.editTextLastname);

			spinnerHispanic = (Spinner) view.findViewById(R.id.spinnerHispanic);
			// A growable copy of the array, since a successful load removes the placeholder.
			hisp_adapter = new ArrayAdapter<CharSequence>(sideMenuParentActivity,
					R.layout.timezone_spinner_text, new ArrayList<CharSequence>(Arrays.asList(
							getResources().getTextArray(R.array.hispanic_arrays))));
			hisp_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerHispanic.setAdapter(hisp_adapter);

			spinnerIncome = (Spinner) view.findViewById(R.id.spinnerIncome);
			inc_adapter = new ArrayAdapter<CharSequence>(sideMenuParentActivity,
					R.layout.timezone_spinner_text, new ArrayList<CharSequence>(Arrays.asList(
							getResources().getTextArray(R.array.income_arrays))));
			inc_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerIncome.setAdapter(inc_adapter);

			spinnerGender = (Spinner) view.findViewById(R.id.spinnerGender);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(sideMenuParentActivity,
							R.array.gender_arrays,
							R.layout.timezone_spinner_text);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerGender.setAdapter(adapter);

			textViewBirthdate = (TextView) view
					.findViewById(R.id.textViewBirthdate);
			textViewBirthdate.setOnClickListener(this);

			// The picker reports a 0-based month, which updateDisplay converts before formatting.
			mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateDisplay();
				}
			};

			// The fetch runs off the UI thread; its listener callbacks then post their UI work
			// back with runOnUiThread.
			new Thread(new Runnable()

			{
				@Override
				public void run() {
					profileUseCase.getProfileData();
				}
			}).start();

		}
	}

	@Override
	public void onStartFetchingUserData() {
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd = busyIndicator.show("",
						sideMenuParentActivity.getString(R.string.loading_message));
			}
		});
	}

	@Override
	public void onFinishSuccessful(final Result result) {
		// The fragment may be detached by the time the fetch returns, and getString needs it
		// attached, so a late result is dropped.
		if (isAdded()) {
			sideMenuParentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					busyIndicator.hide(pd);
				}
			});
			// The result is read on the calling thread, and only the widget updates are posted to
			// the UI thread.
			profileResult = (ProfileResult) result.getExtras("ExtraParamsResult");
			Log.d(TAG, profileResult.profileData.firstName + " "
					+ profileResult.profileData.lastName);
			sideMenuParentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					maritalStatus = profileResult.profileData.maritalStatus;
					state = profileResult.profileData.state;
					zipcode = profileResult.profileData.zipcode;
					ethnicity = profileResult.profileData.ethnicity;
					// user profile contains first name and last name
					firstNameText.setText(profileResult.profileData.firstName);
					lastNameText.setText(profileResult.profileData.lastName);

					// set hispanic value
					int index = profileResult.getHispanicIndex(sideMenuParentActivity);
					// An index of 0 leaves the placeholder in place. Any other index first removes
					// the entry whose text matches please_select, so it can no longer be picked,
					// and then applies the index to the shortened list.
					if (index == 0)
						spinnerHispanic.setSelection(0);
					else {
						hisp_adapter.remove(getString(R.string.please_select));
						spinnerHispanic.setSelection(index);
					}
					// set income value
					index = profileResult.getIncomeIndex(sideMenuParentActivity);
					if (index == 0)
						spinnerIncome.setSelection(0);
					else {
						inc_adapter.remove(getString(R.string.please_select));
						spinnerIncome.setSelection(index);
					}

					textViewBirthdate.setText(profileResult.profileData.birthDate);

					// set the gender value
					spinnerGender.setSelection(profileResult.getGenderIndex());
				}
			});
		}
	}

	@Override
	public void onFinishInvalid(final Result result) {
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(sideMenuParentActivity,
						sideMenuParentActivity.getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	/**
	 * Builds a date picker seeded with mYear, mMonth and mDay for DATE_DIALOG_ID; any other id
	 * gives null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(sideMenuParentActivity,
						mDateSetListener, mYear, mMonth, mDay);
		}
		return dialog;
	}

	// updates the date we display in the TextView
	private void updateDisplay() {
		// Month is 0 based, so you have to add 1
		String mmon, mday;
		// This mutates the field itself, so mMonth stays 1-based until onClick parses it from the
		// text again. Example: year 1990, monthOfYear 0, day 5 gives mMonth 1, then "01" and "05",
		// then "1990-01-05".
		mMonth = mMonth + 1;
		if (mMonth < 10) {
			mmon = "0" + Integer.toString(mMonth);
		} else {
			mmon = Integer.toString(mMonth);
		}

		if (mDay < 10) {
			mday = "0" + Integer.toString(mDay);
		} else {
			mday = Integer.toString(mDay);
		}
		strBirthDay = mYear + "-" + mmon + "-" + mday;
		textViewBirthdate.setText(strBirthDay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textViewBirthdate:
				// The picker is seeded from the shown text each time, so it opens on the last
				// chosen or loaded date. Example: "1990-01-05" gives mYear 1990, mMonth 0, mDay 5.
				try {
					// Split the birth date, shown as YYYY-MM-DD
					String[] dobArr = textViewBirthdate.getText().toString()
							.split("-");
					// Subtracting 1 from mMonth as Calendar class's dates are 0 based
					mYear = Integer.parseInt(dobArr[0]);
					mMonth = Integer.parseInt(dobArr[1]) - 1;
					mDay = Integer.parseInt(dobArr[2]);
					onCreateDialog(DATE_DIALOG_ID).show();
					break;
				} catch (NumberFormatException e) {
					Log.e(TAG, "Error parsing birthday - " + e.getMessage());
					e.printStackTrace();
					// No usable date is shown, so the picker opens on today's date.
					Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					onCreateDialog(DATE_DIALOG_ID).show();
				}
			default:
				break;
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, PreferenceHelper.submit_menu_id, Menu.NONE, getString(R.string.submit_btn_text))
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_WITH_TEXT
								| MenuItem.SHOW_AS_ACTION_ALWAYS
				);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case PreferenceHelper.submit_menu_id:
				// post data to server
				Analytics.logEvent("ui_action", "button_press",
						"Submit button click On Profile Screen");
				// The keyboard is hidden before the post starts, so it does not cover the busy
				// indicator or the result message.
				sideMenuParentActivity
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						);

				if (profileUseCase == null)
					break;
				ProfileDataPost profileDataPost = new ProfileDataPost();
				profileDataPost.birthDate = textViewBirthdate.getText()
						.toString();
				profileDataPost.ethnicity = ethnicity;
				profileDataPost.firstName = firstNameText.getText().toString();
				profileDataPost.lastName = lastNameText.getText().toString();
				// Spinner positions are 0-based, while the value sent starts at 1: position 0 is
				// sent as 1.
				profileDataPost.gender = spinnerGender.getSelectedItemPosition() + 1;
				// Income and Hispanic are sent as the selected item's text, not its position, so
				// the placeholder text is sent if it is still selected.
				profileDataPost.householdIncome = spinnerIncome
						.getSelectedItem().toString();
				profileDataPost.isHispanic = spinnerHispanic.getSelectedItem()
						.toString();
				profileDataPost.maritalStatus = maritalStatus;
				profileDataPost.state = state;
				profileDataPost.zipcode = zipcode;
				Gson gson = new Gson();
				final String json = gson.toJson(profileDataPost);
				Log.d(TAG, json);
				// Serialization runs on the UI thread and only the network post runs on a worker
				// thread; json is final so the Runnable can capture it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						profileUseCase.postProfileData(json);
					}
				}).start();

				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStartUpdatingUserData() {
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd = busyIndicator.show("",
						sideMenuParentActivity.getString(R.string.updating_message));
			}
		});
	}

	@Override
	public void onFinishSuccessfulPostData(Result result) {
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				Toast.makeText(sideMenuParentActivity,
						sideMenuParentActivity.getResources()
								.getString(R.string.submit_profile_success),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishInvalidPostData(final Result result) {
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(sideMenuParentActivity,
						sideMenuParentActivity.getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Set again on every resume, so returning to this screen restores the value even if
			// another screen changed it.
			PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_PROFILE;
			Analytics.logPageView(sideMenuParentActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}

	DatePickerDialog.OnDateSetListener mDateSetListener;

}
