/*
 * Login payload: email, password, tutorial overlay id, user study id, timezone and nested
 * geofencing settings, all strings except the settings.
 */
package com.fenvalio.jsonmodels.login;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

public class LoginData extends BaseData {

    private static final long serialVersionUID = 1L;

    @SerializedName("email")
    public String email;

    @SerializedName("plainPassword")
    public String plainPassword;

    @SerializedName("tutorialOverlayId")
    public String tutorialOverlayId;

    @SerializedName("user_study_id")
    public String user_study_id;

    @SerializedName("timezone")
    public String timezone;

    /**
     * Null when study_geofencing is absent, so check it before reading enabled.
     */
    @SerializedName("study_geofencing")
    public StudyGeofencing studyGeofencing;
}
