/*
 * Callbacks for a logout run: a start signal, then a success result with a Context or a failure
 * result.
 */
package com.fenvalio.logout;

import android.content.Context;

import com.fenvalio.commons.Result;

public interface LogoutListener {
    public void onStartLogout();
    public void onFinishSuccessfulLogout(Result result ,Context context);
    public void onFinishInvalidLogout(Result result);
}
