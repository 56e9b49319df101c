/*
 * Lets the user pick a display language from a spinner and submit it from the action bar.
 * Submitting maps the selected label to a locale code, stores it in preferences, and runs
 * LanguageUseCase on a worker thread. The use case calls back through LanguageListener, and each
 * callback moves to the UI thread. Success applies the language and returns result code 5 to the
 * caller.
 */
package com.fenvalio.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

/**
 * 
 * This is the implementation of set Language to the accounts
 * 
 */

public class SetLanguageActivity extends MIActivity implements LanguageListener {
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;
    Spinner spinner;
    LanguageUseCase languageUseCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_set_language);
        spinner = (Spinner) findViewById(R.id.spinner_language);

        busyIndicator = new BusyIndicator(this);

        setupView();
    }

    private void setupView() {
        // Spinner entries come from Utilities.getLanguageList. The labels must match the
        // language_english, language_french or language_spanish strings for the mapping below to
        // find a code.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Utilities.getLanguageList(this));
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem submit_menu = menu.add(0, PreferenceHelper.submit_menu_id, 0,
                getString(R.string.submit_text));
        submit_menu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case PreferenceHelper.submit_menu_id:
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A label matching none of the three leaves the code empty, and that empty
                        // value is still stored and sent.
                        String languageCode = "";
                        if (spinner.getSelectedItem().toString()
                                .equalsIgnoreCase(getString(R.string.language_english))) {
                            languageCode = "en_US";
                        } else if (spinner.getSelectedItem().toString()
                                .equalsIgnoreCase(getString(R.string.language_french))) {
                               languageCode = "fr_CA";
                        } else if(spinner.getSelectedItem().toString()
                                .equalsIgnoreCase(getString(R.string.language_spanish))) {
                            languageCode = "es_US";
                        }
                        // The locale is saved and reloaded into PreferenceHelper.LOCALE before the
                        // request, so it stays changed even if the server rejects it.
                        PreferenceHelper.setLocaleValue(SetLanguageActivity.this, languageCode);
                        PreferenceHelper.LOCALE = PreferenceHelper.getLocaleValue(SetLanguageActivity.this);
                        // A new use case is built for each submission. LanguageChange runs
                        // synchronously on this worker thread, so the callbacks below arrive from
                        // it.
                        languageUseCase = new LanguageUseCase(SetLanguageActivity.this,
                                languageCode);
                        languageUseCase.LanguageChange();

                    }
                });
                mThread.start();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHomeBackPress() {
        finish();
    }

    @Override
    public void onStartLanguageChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = busyIndicator.show("", getString(R.string.processing_msg));
            }
        });
    }

    @Override
    public void onFinishSuccessfulLanguageChange(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyIndicator.hide(pd);
                // Utilities.selectLanguage is reached only after both the transport and the parsed
                // response succeeded.
                Utilities.selectLanguage(SetLanguageActivity.this);
                goBack();
            }
        });
    }

    @Override
    public void onFinishInvalidLanguageChange(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the dialog shows the message and the screen stays open; the stored
                // locale is not rolled back.
                AlertDialogUtils.showOKDialog(SetLanguageActivity.this,
                        getString(R.string.connection_error_caption),
                        result.getMessage());
                busyIndicator.hide(pd);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack, so the caller receives code 5 just as after success. The home
        // button instead finishes without setting a result, which leaves Android's default
        // RESULT_CANCELED.
        goBack();
    }

    private void goBack() {
        Intent intent = new Intent();
        // Result code 5 with an empty Intent, so the caller can tell only from the code that this
        // screen returned.
        setResult(5, intent);
        finish();
    }

}
