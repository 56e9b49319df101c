/*
 * Response whose data object Gson fills directly into the app's SettingsModel type.
 */
package com.fenvalio.jsonmodels.settings;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.datamodel.SettingsModel;
import com.fenvalio.jsonmodels.BaseResult;

public class SettingsResult extends BaseResult {

	@SerializedName("data")
	public SettingsModel settingsData;

}
