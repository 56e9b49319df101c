/*
 * Callbacks for loading the activity list: when it starts, when it finishes, and when it fails.
 */
package com.fenvalio.addactivity;

import com.fenvalio.commons.Result;

public interface AddActivityListener
{
    public void onStartActivityList();
    public void onFinishActivityList(Result result);
    public void onFinishInvalidActivityList(Result result);
}
