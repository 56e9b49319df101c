/*
 * Callbacks a settings submission uses to report its start, a success or a failure.
 */
package com.fenvalio.settings;

import com.fenvalio.commons.Result;

public interface SettingsListener {
    void onStartSubmitSettings();

    void onFinishSuccessfulSubmit(Result result);

    void onFinishInvalidSubmit(Result result);
}
