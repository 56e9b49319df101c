/*
 * Single-purpose editor that shows a note text box, pre-filled from the ActivityModel passed in
 * the intent, and returns the edited text to its caller. Submitting puts the text in the result
 * intent under "textContent" with RESULT_OK and finishes. The inherited task hooks are overridden
 * as empty, so this screen does no background work.
 */
package com.fenvalio.commons;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;
import com.fenvalio.utils.ViewUtils;
import com.shopalongapp.R;

import java.util.ArrayList;

public class EditDialog extends MIDialog {

    private static String TAG = "EditSettings";

    ArrayList<String> arrayList;
    Button okButton;
    /**
     * Always ADD_NOTES_DIALOG, assigned in onCreate. The switch there has no other case.
     */
    private int DIALOG_TYPE;
    private final static int ADD_NOTES_DIALOG = 5;
    private ActivityModel activityModel;
    private EditText addNote;
    private LinearLayout linButtonBar;
    Bundle bundle = null;
    private static final String NOTES_FILE_SUFFIX = ".txt";
    private static final String NOTES_FILE_PREFIX = "NOTES_";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Unlike ContactUsDialog, the superclass is created before the bundle is chosen, because
        // no theme depends on it.
        super.onCreate(savedInstanceState,R.layout.linearvertbotbar2);
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
            Log.i(TAG, "Saved Instance is not NULL");
        } else {
            bundle = this.getIntent().getExtras();
            Log.i(TAG, "Saved Instance is NULL");
        }

        // Set unconditionally, so any value stored by onSaveInstanceState has no effect on what is
        // shown.
        DIALOG_TYPE = ADD_NOTES_DIALOG;

        // Home always finishes here, matching onHomeBackPress below.
        isHomeCalledFinish = true;
        // The model must be present under the "ActivityModel" extra. Its getNotesToDisplay decides
        // whether the box starts empty.
        activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
        LinearLayout llview = (LinearLayout) findViewById(R.id.linearview);
        llview.addView(ViewUtils.getVerticalSpacerView(this));
        llview.addView(updateView);
        llview.addView(ViewUtils.getVerticalSpacerView(this));
        linButtonBar = (LinearLayout) findViewById(R.id.buttonbar);
        linButtonBar.setVisibility(View.GONE);

        switch (DIALOG_TYPE) {
            case ADD_NOTES_DIALOG:
                setTitle(getString(R.string.add_note));
                addNote = new EditText(this);
                addNote.setHint(getString(R.string.add_notes_hint));
                addNote.setTextColor(getResources().getColor(R.color.black));
                // An existing note's text pre-fills the box for editing. Without one, only the
                // hint shows.
                if(activityModel.getNotesToDisplay() != null) {
                    MediaFileData mediaFileData = activityModel.getNotesToDisplay();
                    addNote.setText(mediaFileData.getNote());
                }
                addNote.setSingleLine(false);
                addNote.setHeight(160);
                llview.addView(addNote);
                break;

        }

        hideProgress(true);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        MenuItem item = menu.add(0, PreferenceHelper.submit_menu_id, 0, getString(R.string.submit_text));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case PreferenceHelper.submit_menu_id:
                // The text is not validated, so an empty box returns "" under "textContent". The
                // result is set before finish so the caller receives it.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("textContent",addNote.getText().toString());
                setResult(RESULT_OK, resultIntent);
                Utilities.hideKeyboard(this);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "Saving Instance now");
        // Stored under "DIALOG_TYPE" before the superclass saves its own state.
        outState.putInt("DIALOG_TYPE", DIALOG_TYPE);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void preTask() {

    }

    @Override
    protected Result processTask(int taskType) {
        // Returns null, so any caller of this hook must not rely on a Result.
        return null;
    }

    @Override
    protected void postTask(int taskType, Result result) {

    }

    @Override
    protected void onOKFinished(Result result) {

    }

    @Override
    public void onHomeBackPress() {
        finish();
    }
}
