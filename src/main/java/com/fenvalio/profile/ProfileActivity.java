/*
 * Loads the user's profile from the server, fills two name fields, three spinners and a birth date
 * label, and posts the edited values back as JSON when the menu's submit item is chosen. onCreate
 * builds a ProfileUsecase with this activity as its listener and starts the fetch on a worker
 * thread. The use case calls back on that worker thread, so every callback hands its view work to
 * runOnUiThread. Marital status, state, zipcode and ethnicity have no widgets here; they are kept
 * from the fetch and sent back unchanged. The progress dialog in pd is shared by the fetch and
 * post flows.
 */
package com.fenvalio.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.profile.ProfileDataPost;
import com.fenvalio.jsonmodels.profile.ProfileResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ProfileActivity extends MIActivity implements ProfileListener,
                    View.OnClickListener {
    private static final String TAG = "ProfileActivity";
    private Spinner spinnerHispanic, spinnerIncome, spinnerGender;

    private EditText lastNameText;
    private EditText firstNameText;
    private ArrayAdapter<CharSequence> hisp_adapter;
    private ArrayAdapter<CharSequence> inc_adapter;

    private ProfileUsecase profileUseCase;
    private BusyIndicator busyIndicator;

    /**
     * Set by onFinishSuccessful on the worker thread and read later inside the UI runnable that
     * fills the views.
     */
    private ProfileResult profileResult;

    private ProgressDialog pd;

    /**
     * These values have no widget on this screen. They are copied from the fetched profile and
     * echoed into the POST body, and stay null until a fetch succeeds.
     */
    private String ethnicity;
    private String maritalStatus;
    private String state;
    private String zipcode;
    /**
     * Holds the yyyy-MM-dd text built by updateDisplay.
     */
    private String strBirthDay;
    private TextView textViewBirthdate;

    /**
     * Date picker state. mMonth is zero-based when handed to the dialog, but updateDisplay leaves
     * it one-based, so onClick re-reads all three from the label before each show.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeList);
        super.onCreate(savedInstanceState, R.layout.activity_profile_view);

        // Without a connection only an alert is shown; the use case, busy indicator and views are
        // never set up, so no fetch starts.
        if (!HttpManager.isNetAvailable(this)) {
            AlertDialogUtils.showOKDialog(this, getResources()
                    .getString(R.string.connection_error_caption), getResources()
                    .getString(R.string.internet_connection_error));

        } else {
            Analytics.logEvent("on page setGeofenceID",
                    "Page setGeofenceID", "Profile Activity");

            // The constructor ignores its argument. The listener must be set before setupViews
            // starts the fetch, because getProfileData calls the listener straight away.
            profileUseCase = new ProfileUsecase(this);
            this.busyIndicator = new BusyIndicator(this);
            profileUseCase.setListener(this);
            setupViews();
        }
    }

    private void setupViews() {
        firstNameText = (EditText) findViewById(R.id.editTextFirstname);
        lastNameText = (EditText) findViewById(R.id.editTextLastname);

        spinnerHispanic = (Spinner) findViewById(R.id.spinnerHispanic);
        // The Hispanic and income adapters are kept in fields so onFinishSuccessful can later
        // remove their placeholder entry, so they hold a growable copy of the array (the list
        // createFromResource wraps cannot shrink); the gender adapter never needs that and stays
        // local.
        hisp_adapter = new ArrayAdapter<CharSequence>(this, R.layout.timezone_spinner_text,
                new ArrayList<CharSequence>(Arrays.asList(getResources().getTextArray(R.array.hispanic_arrays))));
        hisp_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHispanic.setAdapter(hisp_adapter);

        spinnerIncome = (Spinner) findViewById(R.id.spinnerIncome);
        inc_adapter = new ArrayAdapter<CharSequence>(this, R.layout.timezone_spinner_text,
                new ArrayList<CharSequence>(Arrays.asList(getResources().getTextArray(R.array.income_arrays))));
        inc_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIncome.setAdapter(inc_adapter);

        spinnerGender = (Spinner) findViewById(R.id.spinnerGender);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.gender_arrays, R.layout.timezone_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(adapter);
        // birth date
        textViewBirthdate = (TextView) findViewById(R.id.textViewBirthdate);
        textViewBirthdate.setOnClickListener(this);
        // Assigned before any click can open the picker, since onCreateDialog passes this listener
        // to the dialog.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };
        // end birth date
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The fetch blocks on network I/O, so it runs on a plain worker thread, off the UI
                // thread; all its listener callbacks arrive on that thread.
                profileUseCase.getProfileData();

            }
        }).start();
    }

    @Override
    public void onStartFetchingUserData() {
        // The listener fires on the worker thread, so creating the dialog is posted to the UI
        // thread, and pd is set only when that runnable runs.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pd = busyIndicator.show("", getString(R.string.loading_message));
            }
        });
    }

    @Override
    public void onFinishSuccessful(final Result result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Queued on the UI thread after the show runnable posted by
                // onStartFetchingUserData, so it hides that same pd.
                busyIndicator.hide(pd);
            }
        });
        // ProfileUsecase stores the parsed body under this key only when the body's success flag
        // is true, which is the only case that reaches this callback.
        this.profileResult = (ProfileResult) result
                .getExtras("ExtraParamsResult");

        Log.d(TAG, profileResult.profileData.firstName + " "
                + profileResult.profileData.lastName);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread, after the worker thread has already stored profileResult.
                maritalStatus = profileResult.profileData.maritalStatus;
                state = profileResult.profileData.state;
                zipcode = profileResult.profileData.zipcode;
                ethnicity = profileResult.profileData.ethnicity;
                firstNameText
                        .setText(profileResult.profileData.firstName);

                lastNameText
                        .setText(profileResult.profileData.lastName);

                int hispIndex = profileResult.getHispanicIndex(ProfileActivity.this);
                // Index 0 leaves the first entry selected. Any other index removes the placeholder
                // entry so it cannot be picked again, then selects that index in the shortened
                // list.
                if (hispIndex == 0)
                    spinnerHispanic.setSelection(0);
                else {
                    hisp_adapter.remove(getString(R.string.please_select));
                    spinnerHispanic.setSelection(hispIndex);
                }

                int incomeIndex = profileResult.getIncomeIndex(ProfileActivity.this);
                // Same placeholder handling as the Hispanic spinner, on the income adapter.
                if (incomeIndex == 0)
                    spinnerIncome.setSelection(0);
                else {
                    inc_adapter.remove(getString(R.string.please_select));
                    spinnerIncome.setSelection(incomeIndex);
                }

                textViewBirthdate
                        .setText(profileResult.profileData.birthDate);
                spinnerGender.setSelection(profileResult.getGenderIndex());
            }
        });
    }

    @Override
    public void onFinishInvalid(final Result result) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialogUtils.showOKDialog(ProfileActivity.this,
                        getString(R.string.connection_error_caption),
                        result.getMessage());
                busyIndicator.hide(pd);

            }
        });

    }

    @Override
    public void onHomeBackPress() {
    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // Opens at the date last parsed by onClick, with the month zero-based as
                // DatePicker expects.
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    DatePickerDialog.OnDateSetListener mDateSetListener;

    private void updateDisplay() {
        String mmon, mday;
        // The picker reports a zero-based month, so one is added before formatting, which leaves
        // mMonth one-based. Example: year 1990, month 2, day 5 gives mMonth 3 and the label
        // 1990-03-05.
        mMonth = mMonth + 1;
        if (mMonth < 10)
            mmon = "0" + Integer.toString(mMonth);
        else
            mmon = Integer.toString(mMonth);

        // Zero-padding keeps the label in yyyy-MM-dd form, which onClick splits on '-' to reopen
        // the picker.
        if (mDay < 10)
            mday = "0" + Integer.toString(mDay);
        else
            mday = Integer.toString(mDay);

        strBirthDay = mYear + "-" + mmon + "-" + mday;
        textViewBirthdate.setText(strBirthDay);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textViewBirthdate:
                String str = textViewBirthdate.getText().toString();
                // Example: 1990-03-05 splits into 1990, 03 and 05, giving mYear 1990, mMonth 2
                // after the zero-based shift, and mDay 5.
                String[] spldob = str.split("-");

                try {
                    mYear = Integer.parseInt(spldob[0]);
                    mMonth = Integer.parseInt(spldob[1]);
                    mMonth = mMonth - 1;
                    mDay = Integer.parseInt(spldob[2]);
                } catch (RuntimeException e) {
                    // A label that is not a yyyy-MM-dd date opens the picker at today's date.
                    Calendar today = Calendar.getInstance();
                    mYear = today.get(Calendar.YEAR);
                    mMonth = today.get(Calendar.MONTH);
                    mDay = today.get(Calendar.DAY_OF_MONTH);
                }

                showDialog(DATE_DIALOG_ID);
                break;

            default:
                break;
        }

    }

    /*******
     * Menu Handler
     **********/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int group = 0;
        menu.add(group, PreferenceHelper.submit_menu_id, 0, getString(R.string.submit_btn_text)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case PreferenceHelper.submit_menu_id:
                // Without a connection at start-up the views and use case were never set up.
                if (profileUseCase == null)
                    break;

                Analytics.logEvent("ui_action", "button_press", "Submit button click On Profile Screen");
                // Hides the soft keyboard before the update's busy indicator appears.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /* POST */
                ProfileDataPost profileDataPost = new ProfileDataPost();

                profileDataPost.birthDate = textViewBirthdate
                        .getText().toString();
                profileDataPost.ethnicity = ethnicity;
                profileDataPost.firstName = firstNameText.getText()
                        .toString();
                profileDataPost.lastName = lastNameText.getText()
                        .toString();
                // Spinner positions are zero-based, so the first gender entry is sent as 1 and the
                // second as 2.
                profileDataPost.gender = spinnerGender
                        .getSelectedItemPosition() + 1;
                // Income and Hispanic answers are sent as the selected display text, not as
                // positions. If the placeholder is still present and selected, its text is what
                // gets sent.
                profileDataPost.householdIncome = spinnerIncome
                        .getSelectedItem().toString();
                profileDataPost.isHispanic = spinnerHispanic
                        .getSelectedItem().toString();
                profileDataPost.maritalStatus = maritalStatus;
                profileDataPost.state = state;
                profileDataPost.zipcode = zipcode;

                Gson gson = new Gson();
                // The body is serialised on the UI thread and handed to the worker thread as a
                // final string.
                final String json = gson.toJson(profileDataPost);
                Log.d(TAG, json);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs off the UI thread for the same reason as the fetch; the post
                        // callbacks below arrive on this worker thread.
                        profileUseCase.postProfileData(json);
                    }
                }).start();

                break;
        }

        // Every selection, including item 4, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /* POST CALLBACKS */
    @Override
    public void onStartUpdatingUserData() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Overwrites pd, so the post callbacks hide this dialog rather than the fetch's.
                pd = busyIndicator.show("",
                        getString(R.string.updating_message));
            }
        });

    }

    @Override
    public void onFinishSuccessfulPostData(Result result) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                busyIndicator.hide(pd);
                Toast.makeText(
                        ProfileActivity.this,
                        getResources().getString(R.string.submit_profile_success),
                        Toast.LENGTH_SHORT).show();
                // The screen closes only after a confirmed save; a failed post leaves it open so
                // the user can submit again.
                finish();

            }
        });

    }

    @Override
    public void onFinishInvalidPostData(final Result result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Shows the server's or the exception's message as-is and keeps the screen open.
                AlertDialogUtils.showOKDialog(ProfileActivity.this,
                        getString(R.string.connection_error_caption),
                        result.getMessage());
                busyIndicator.hide(pd);

            }
        });

    }

    /* END POST CALLBACKS */

    @Override
    public void onResume() {
        super.onResume();
        // Page-view logging failures are caught and printed so they cannot interrupt resuming the
        // activity.
        try {
            Analytics.logPageView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
