/*
 * Lets the user pick a time zone from a spinner and send it to the server as part of a settings
 * update. onCreate wires a SettingsUsecase to this activity as its listener, fills the spinner
 * from Utilities.getTimeZoneList and preselects the adapter's default row, while the selection
 * listener keeps selectedPosition in step with the user's choice. The action bar submit item reads
 * the delta of the Timezone at selectedPosition, hands it to the use case and posts on a new
 * thread. The SettingsListener callbacks then move back to the UI thread to show or hide the
 * progress dialog, store the returned settings and close the screen.
 */
package com.fenvalio.settings;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.SettingsModel;
import com.fenvalio.jsonmodels.dashboard.Timezone;
import com.fenvalio.jsonmodels.settings.SettingsResult;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class SetTimeZoneActivity extends MIActivity implements SettingsListener, android.view.View.OnClickListener {
    private Spinner spnTimeZone;
    /**
     * Index into timezones of the spinner's current row; it stays 0 until the selection listener
     * first reports a row, and it is read on submit.
     */
    private int selectedPosition;

    private BusyIndicator busyIndicator;
    private SettingsModel settingsModel;
    private SettingsUsecase settingsUsecase;
    /**
     * The spinner adapter and selectedPosition both refer to this list, so a position from the
     * spinner is a valid index here.
     */
    ArrayList<Timezone> timezones;

    /**
     * Dialog returned by busyIndicator.show in onStartSubmitSettings and handed back to
     * busyIndicator.hide by both finish callbacks.
     */
    private ProgressDialog pd;

    /**
     * Contains Adapter class which will be used to inflate individual cells of the list
     * used for displaying timezones.
     */
    TimeZoneAdapter timeZoneAdapter;
    private Button btn_submit_timezone;

    /**
     * Values returned as strings by getTimeZoneByPosition for spinner positions 0 to 8, in
     * declaration order.
     */
    private final int BST = 1;
    private final int NST = -2;
    private final int AT = -3;
    private final int EST = -4;
    private final int CST = -5;
    private final int MST = -6;
    private final int PST = -7;
    private final int AST = -8;
    private final int HST = -10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is given to MIActivity's two-argument onCreate, so the findViewById calls
        // below must come after this call.
        super.onCreate(savedInstanceState, R.layout.activity_set_timezone);
        timezones = new ArrayList<Timezone>();
        isHomeCalledFinish = true;
        settingsModel = new SettingsModel();
        // The use case gets the model and this activity, and setListener registers this activity
        // for the SettingsListener callbacks.
        settingsUsecase = new SettingsUsecase(settingsModel, this);
        settingsUsecase.setListener(this);
        busyIndicator = new BusyIndicator(this);
        spnTimeZone = (Spinner) findViewById(R.id.spinner_timezone);
        Log.v("TIME_ZONE_VALUE", PreferenceHelper.USER_TIME_ZONE_VAL);
        btn_submit_timezone = (Button) findViewById(R.id.btn_submit_timezone);
        // Submitting goes through the action bar item added in onCreateOptionsMenu, so the
        // layout's button is hidden.
        btn_submit_timezone.setVisibility(View.GONE);
        // setupView must run first, because setDefaultTimezone reads the default index from the
        // adapter created there.
        setupView();
        setDefaultTimezone();
        /**
         * event handler triggered whenever any of the item is selected by the user.
         * Get the selected item's position for later use.
         */
        spnTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only the position is kept; the Timezone itself is looked up in timezones at
                // submit time.
                selectedPosition = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setupView() {
        Resources res = getResources();
        timezones.clear();
        timezones = Utilities.getTimeZoneList(this);
        // The adapter is built over the same list that onOptionsItemSelected indexes, so spinner
        // positions and list indexes match.
        timeZoneAdapter = new TimeZoneAdapter(this, R.layout.spinner_rows, timezones, res);
        spnTimeZone.setAdapter(timeZoneAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Submit action
        menu.add(0, PreferenceHelper.submit_menu_id, 0, getString(R.string.submit_text)).setShowAsAction(
        MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case PreferenceHelper.submit_menu_id:
                // A null password and the stored email go out with the time zone, so the posted
                // settings keep the existing email next to the new zone.
                settingsUsecase.setNewPassword(null);
                settingsUsecase.setNewEmail(PreferenceHelper.USER_EMAIL_VAL);
                // Concatenating with an empty string turns the delta into its string form, so a
                // delta of -5 is sent as "-5".
                settingsUsecase.setTimezone("" + timezones.get(selectedPosition).getDelta());
                Log.v("Delta", "" + timezones.get(selectedPosition).getDelta());
                // postSettings runs off the UI thread, which is why each SettingsListener callback
                // below wraps its work in runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        settingsUsecase.postSettings();
                    }
                }).start();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Maps a spinner position to one of the offset constants as a string. Position 0 gives "1",
     * position 3 gives "-4" and position 8 gives "-10"; any position outside 0 to 8 gives "-1".
     */
    private String getTimeZoneByPosition(int selectedPosition) {
        String selectedItem;
        switch (selectedPosition) {
            case 0:
                selectedItem = BST + "";
                break;
            case 1:
                selectedItem = NST + "";
                break;
            case 2:
                selectedItem = AT + "";
                break;
            case 3:
                selectedItem = EST + "";
                break;
            case 4:
                selectedItem = CST + "";
                break;
            case 5:
                selectedItem = MST + "";
                break;
            case 6:
                selectedItem = PST + "";
                break;
            case 7:
                selectedItem = AST + "";
                break;
            case 8:
                selectedItem = HST + "";
                break;
            default:
                selectedItem = -1 + "";
                break;
        }
        return selectedItem;
    }

    private void setDefaultTimezone() {
        // The starting index comes from the adapter. setSelection runs before the selection
        // listener is attached in onCreate.
        int index = timeZoneAdapter.getPosition();
        spnTimeZone.setSelection(index);
    }

    @Override
    public void onStartSubmitSettings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is stored so that whichever finish callback runs can hide this same
                // dialog.
                pd = busyIndicator.show("", getString(R.string.processing_msg));
            }
        });
    }

    @Override
    public void onFinishSuccessfulSubmit(final Result result) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyIndicator.hide(pd);
                // The server's settings come back in the result's extras under "ExtraParamsResult"
                // and must be a SettingsResult for this cast.
                SettingsResult settingsResult = (SettingsResult) result.getExtras("ExtraParamsResult");
                // Load puts the returned values into PreferenceHelper first, then saveAll persists
                // them, so what gets stored is the server's copy of the settings.
                PreferenceHelper.Load(settingsResult.settingsData);
                PreferenceHelper.saveAll(SetTimeZoneActivity.this);
                Toast.makeText(SetTimeZoneActivity.this, getString(R.string.timezone_updated),
                        Toast.LENGTH_LONG).show();
                // The screen closes only on success; after a failure the dialog is shown and the
                // user stays here.
                finish();
            }
        });
    }

    @Override
    public void onFinishInvalidSubmit(final Result result) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogUtils.showOKDialog(SetTimeZoneActivity.this, getString(R.string.connection_error_caption),
                        result.getMessage());
                busyIndicator.hide(pd);
            }
        });
    }

    @Override
    public void onHomeBackPress() {
        finish();
    }
}
