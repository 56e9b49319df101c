/*
 * Screen that collects a support, bug or feedback message and posts it as JSON to the
 * user/submit-feedback endpoint. onCreate takes a navigation flag from saved state or intent
 * extras, and that flag sets the theme and how home/back behaves. It then builds the help text,
 * type spinner and message box in code beneath the inherited updateView. The action-bar Submit
 * item runs onOKCheck and, if that passes, calls startTask(0). The task hooks show progress in
 * preTask, upload through contactUs in processTask, and in postTask either reset the form through
 * onOKFinished or show the Result's message.
 */
package com.fenvalio.commons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsDialog extends MIDialog {

    private static final String TAG = "SUBMIT_FEEDBACK";
    public static final String NAVIGATION_KEY = "fromNavigationMenu";
    /**
     * Dialog id handled by onCreateDialog; any other id falls through to the superclass.
     */
    private static final int PROCESSING_ERROR = 0;
    Button okButton;
    String errorMsg = "";
    private LinearLayout linButtonBar;
    private Spinner feedbackType;
    private EditText editFeedback;
    /**
     * Defaults to false. It picks the list theme, sets isHomeCalledFinish and decides whether
     * onHomeBackPress finishes the screen.
     */
    private boolean fromNavigationMenu = false;
    private EditText userNameTxt;
    private EditText userEmailTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = null;

        // Saved state takes priority over the launching intent's extras. If neither bundle holds
        // NAVIGATION_KEY, the flag stays false.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
            Log.i(TAG, "Saved Instance is not NULL");
        } else {
            bundle = this.getIntent().getExtras();
            Log.i(TAG, "Saved Instance is NULL");
        }

        if (null != bundle && bundle.containsKey(NAVIGATION_KEY)) {
            fromNavigationMenu = bundle.getBoolean(NAVIGATION_KEY);
        }

        // setTheme runs before super.onCreate, which receives the layout id. Android applies a
        // theme only to views inflated after it is set, so moving this below the super call would
        // leave the default look.
        if (fromNavigationMenu) {
            // Matches onHomeBackPress: when opened from the navigation menu, home does not close
            // the screen.
            isHomeCalledFinish = false;
            setTheme(R.style.AppThemeList);
            Log.d(TAG, "From Navigation Menu");
        } else {
            Log.d(TAG, "Not from Navigation Menu");
            isHomeCalledFinish = true;
        }

        super.onCreate(savedInstanceState, R.layout.linearvertbotbar2);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
        actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_logo));
        actionBar.setDisplayShowTitleEnabled(false);
        // The layout's own button bar is hidden because submission goes through the action-bar
        // item instead.
        linButtonBar = (LinearLayout) findViewById(R.id.buttonbar);
        linButtonBar.setVisibility(View.GONE);

        // Resulting order inside the container: spacer, updateView, spacer, help text, type
        // spinner, spacer, name and email boxes (logged out only), message box.
        LinearLayout llview = (LinearLayout) findViewById(R.id.linearview);
        llview.addView(getSpacerView());
        llview.addView(updateView);
        llview.addView(getSpacerView());

        TextView text = new TextView(this);
        text.setTextSize(20);
        text.setSingleLine(false);
        text.setMaxLines(8);
        text.setPadding(10,0,10,10);
        // The help string is parsed as HTML, and LinkMovementMethod makes any links in it
        // tappable. Without the movement method, links would render but not respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(Html.fromHtml(getString(R.string.help_view_link_text)));
        text.setTextColor(getResources().getColor(R.color.black));
        llview.addView(text);

        feedbackType = new Spinner(this);
        // Entry order is support, bug, feedback. The selected label text itself is later sent as
        // the "type" field and inserted into the success toast, so the server receives the
        // localized string rather than an index.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.timezone_spinner_text, new String[]{getString(R.string.support_text),
                getString(R.string.bug_text), getString(R.string.feedback_text)});
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedbackType.setAdapter(spinnerArrayAdapter);
        // The form starts on the first entry, support; onOKFinished returns to it after each
        // successful send.
        feedbackType.setSelection(0);
        llview.addView(feedbackType);
        llview.addView(getSpacerView());
        if (!PreferenceHelper.LOGGED_IN_VAL) {
            userNameTxt = new EditText(this);
            userNameTxt.setHint(R.string.enter_name);
            userNameTxt.setTextColor(getResources().getColor(R.color.black));
            llview.addView(userNameTxt);
            userEmailTxt = new EditText(this);
            userEmailTxt.setHint(R.string.enter_mail);
            userEmailTxt.setTextColor(getResources().getColor(R.color.black));
            llview.addView(userEmailTxt);
        }
        editFeedback = new EditText(this);
        editFeedback.setHint(R.string.contact_us_hint);
        editFeedback.setSingleLine(false);
        // setHeight takes pixels, so the box is 160 px tall regardless of screen density.
        editFeedback.setHeight(160);
        editFeedback.setTextColor(getResources().getColor(R.color.black));
        llview.addView(editFeedback);
        hideProgress(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS with WITH_TEXT keeps the submit label visible in the bar.
        MenuItem item = menu.add(0, PreferenceHelper.submit_menu_id, 0, getString(R.string.submit_text));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case PreferenceHelper.submit_menu_id:
                // When validation fails, onOKCheck has already shown its error and no task starts.
                // On success, the keyboard is hidden before the progress message appears.
                if (onOKCheck()) {
                    hideKeyboard(editFeedback);
                    startTask(0);
                }
                break;
        }
        // The superclass is still consulted for every item, including id 4, and its answer is what
        // gets returned.
        return super.onOptionsItemSelected(item);
    }

    protected View getSpacerView() {
        View spacerView = new View(this);
        // Height is 20 px, since LayoutParams sizes are in pixels, while the width fills the
        // parent.
        spacerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));

        return spacerView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "Saving Instance now");
        super.onSaveInstanceState(outState);
        outState.putBoolean(NAVIGATION_KEY, fromNavigationMenu);
    }

    /**
     * Name, email and email format are checked only when PreferenceHelper.LOGGED_IN_VAL is false;
     * the message is always checked. The first failing check shows its string through showError
     * and returns false, so only one error appears at a time.
     */
    protected boolean onOKCheck() {
        if (!PreferenceHelper.LOGGED_IN_VAL) {
            if (userNameTxt.getText().toString().equals("")) {
                showError(true, getString(R.string.enter_name));
                return false;
            }
            if (userEmailTxt.getText().toString().equals("")) {
                showError(true, getString(R.string.enter_mail));
                return false;
            }
            Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
            Matcher m = p.matcher(userEmailTxt.getText().toString());
            boolean matchFound = m.matches();
            if (!matchFound) {
                showError(true, getString(R.string.enter_valid_mail));
                return false;
            }

        }
        // Only an exactly empty message is rejected, so a message of spaces passes validation.
        if (editFeedback.getText().toString().equals("")) {
            showError(true, getString(R.string.enter_message));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void postTask(int taskType, Result result) {
        if (result.isTrue()) {
            onOKFinished(result);
        } else {
            // The error text shown is whatever message the Result carries, either from HttpManager
            // or from the JSONException path in contactUs.
            String emsg = result.getMessage();
            showError(true, emsg);
        }
    }

    @Override
    protected void preTask() {
        showProgress(true, getString(R.string.submit_message));
    }

    /**
     * taskType is not examined, so the 0 passed to startTask carries no meaning here. When logged
     * in, blank name and email are passed.
     */
    @Override
    protected Result processTask(int taskType) {
        Result result;
        if (!PreferenceHelper.LOGGED_IN_VAL) {
            result = contactUs(userNameTxt.getText().toString(), userEmailTxt.getText().toString(),
                    feedbackType.getSelectedItem().toString(), editFeedback.getText().toString());
        } else {
            result = contactUs("", "",
                    feedbackType.getSelectedItem().toString(), editFeedback.getText().toString());
        }
        Log.d(TAG, "Submit feedback Status is - " + result.isTrue());
        return result;
    }

    private Result contactUs(String name, String email, String type, String message) {
        // If the package lookup fails, the stack trace is printed and app_version is sent as an
        // empty string.
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        String app_OS = "";
        // Example: os.version "3.4.0", INCREMENTAL "eng.1" and SDK "19" yield "3.4.0(eng.1) API
        // Level: 19".
        app_OS += System.getProperty("os.version") +
                "(" + Build.VERSION.INCREMENTAL + ")";
        app_OS += " API Level: " + Build.VERSION.SDK;
        String app_device = "";
        // Format is "DEVICE Model(and Product): MODEL (PRODUCT)", built only from android.os.Build
        // constants.
        app_device += Build.DEVICE;
        app_device += " Model(and Product): " + Build.MODEL
                + " (" + Build.PRODUCT + ")";

        String url = HttpManager.buildURL("user/submit-feedback");
        Log.i(TAG, url);
        HttpPost httppost = new HttpPost(url);
        Result result;
        try {
            // Payload keys are app_version, app_os, type, msg, email and app_device. The email
            // value is read from PreferenceHelper.USER_EMAIL_VAL when logged in, else the typed one.
            JSONObject holder = new JSONObject();
            holder.put("app_version", versionName);
            holder.put("app_os", app_OS);
            holder.put("type", type);
            holder.put("msg", message);
            holder.put("email", PreferenceHelper.LOGGED_IN_VAL ? PreferenceHelper.USER_EMAIL_VAL : email);
            holder.put("app_device", app_device);
            Log.i(TAG, holder.toString());
            // The Result from executePost is returned unchanged and becomes the input to postTask.
            result = HttpManager.executePost(httppost, holder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            result = new Result();
            Log.e(TAG, e.getMessage());
            result.setMessage(getString(R.string.error_submit_feedback));
        }
        return result;
    }

    @Override
    protected void onOKFinished(Result result) {
        // RESULT_OK is set with no data intent. The screen is not finished, so the user can send
        // another message.
        setResult(RESULT_OK, null);
        // The [TYPE] placeholder is filled with the spinner's current label. This must happen
        // before setSelection(0) below, or the toast would always name the first type.
        Toast.makeText(this, getString(R.string.type_message).replace("[TYPE]",
                                            feedbackType.getSelectedItem().toString()),
                                            Toast.LENGTH_LONG).show();
        feedbackType.setSelection(0);
        editFeedback.setText("");
        hideProgress(true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        switch (id) {
            // The message joins a fixed error string with errorMsg on a new line. The OK handler
            // is empty, so the button only dismisses the dialog, as AlertDialog does by default.
            case PROCESSING_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
                builder.setTitle(getString(R.string.processing_error));
                builder.setMessage(getString(R.string.error_feedback) + "\n" + errorMsg);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = builder.create();
                return dialog;

            default:
                dialog = super.onCreateDialog(id);
                return dialog;

        }
    }

    @Override
    public void onHomeBackPress() {
        // When opened from the navigation menu, home/back does nothing here and the screen stays
        // open.
        if (!fromNavigationMenu) {
            Log.d(TAG, "Not from Navigation Menu");
            finish();
        }
    }


    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same check-then-start path as the Submit item, except the keyboard is not hidden first.
     */
    private class OKListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (onOKCheck()) {
                startTask(0);
            }
        }
    }
}
