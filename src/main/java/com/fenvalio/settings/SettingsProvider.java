/*
 * Supplies the fixed entries of the settings menu and pushes each row to a listener as it is
 * built, rather than returning a list. Both overloads emit the same seven rows with IDs "0" to "6"
 * and localized titles. They differ only in whether the strings come from an activity or a
 * fragment. Both always return a Result with status true, since no step here reports a failure.
 */
package com.fenvalio.settings;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.shopalongapp.R;

public class SettingsProvider
{
	public static Result loadSettingsList(MIListActivity activity,
			ListHelper.RowItemFoundListener listener)
	{
		// The status is set to true up front, and no step below changes it.
		Result result = new Result();
		result.setStatus(true);
		
		// Row order and IDs must match SettingsActivity's position constants, because that screen
		// dispatches taps by position. For example, the third row, ID "2", opens the time zone
		// screen.
		SettingsListRowHelper.SettingsRowContent hRContent = new SettingsListRowHelper.SettingsRowContent("0", activity.getString(R.string.change_email));
		// Each row goes to the listener at once, with null as the second argument.
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("1", activity.getString(R.string.change_pwd));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("2", activity.getString(R.string.set_timezone));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("3", activity.getString(R.string.change_language));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("4", activity.getString(R.string.change_phone));
		listener.onRowItemFound(hRContent, null);


		hRContent = new SettingsListRowHelper.SettingsRowContent("5", activity.getString(R.string.tell_a_friend));
		listener.onRowItemFound(hRContent, null);

		hRContent = new SettingsListRowHelper.SettingsRowContent("6", activity.getString(R.string.rate));
		listener.onRowItemFound(hRContent, null);

		return result;	
	}
	
	/**
	 * This overload emits the same rows as the activity overload, so any change to one list must
	 * be repeated in the other to keep both menus identical.
	 */
	public static Result loadSettingsList(MIListFragment activity,
			ListHelper.RowItemFoundListener listener)
	{
		Result result = new Result();
		result.setStatus(true);
		
		SettingsListRowHelper.SettingsRowContent hRContent = new SettingsListRowHelper.SettingsRowContent("0", activity.getString(R.string.change_email));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("1", activity.getString(R.string.change_pwd));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("2", activity.getString(R.string.set_timezone));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("3", activity.getString(R.string.change_language));
		listener.onRowItemFound(hRContent, null);
		
		hRContent = new SettingsListRowHelper.SettingsRowContent("4", activity.getString(R.string.change_phone));
		listener.onRowItemFound(hRContent, null);

		hRContent = new SettingsListRowHelper.SettingsRowContent("5", activity.getString(R.string.tell_a_friend));
		listener.onRowItemFound(hRContent, null);

		hRContent = new SettingsListRowHelper.SettingsRowContent("6", activity.getString(R.string.rate));
		listener.onRowItemFound(hRContent, null);

		// Returned only after all seven rows have been delivered to the listener.
		return result;	
	}

}
