/*
 * Shows and hides a spinner dialog for an Activity, skipping the call whenever the Activity is
 * null or finishing and swallowing any exception. show returns the dialog it creates, or null, and
 * that returned dialog, not this instance, is what hide must receive.
 */
package com.fenvalio.datamodel;

import android.app.Activity;
import android.app.ProgressDialog;

public class BusyIndicator extends ProgressDialog {

    private Activity activity;

    public BusyIndicator(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public ProgressDialog show(String title, String msg) {
        ProgressDialog pd = null;
        try {
            if (activity != null && !activity.isFinishing()) {
                pd = show(activity, title, msg, true);
            }

        } catch (Exception e) {
        }
        return pd;
    }

    public void hide(ProgressDialog pd) {
        try {
            if (pd != null && pd.isShowing()) {
                if (activity != null && !activity.isFinishing()) {
                    pd.dismiss();
                }
            }

        } catch (Exception e) {
        }
    }
}
