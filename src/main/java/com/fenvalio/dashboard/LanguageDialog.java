/*
 * Dialog fragment that shows a titled spinner filled with the language names from
 * Utilities.getLanguageList. onCreateView inflates the layout, sets the title and finds the
 * spinner before calling setupView.
 */
package com.fenvalio.dashboard;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class LanguageDialog extends DialogFragment {
	Spinner spinner;
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_language, container, false);
		getDialog().setTitle(getString(R.string.alert_language_title));
		spinner = (Spinner) rootView.findViewById(R.id.spinner_language);

		// The spinner field must already be assigned, because setupView attaches the adapter to
		// it.
		setupView();
		return rootView;
	}

	private void setupView () {

		// The adapter is built from the host activity, so getActivity() must be non-null while the
		// view is being created.
		ArrayAdapter<String> dataAdapter =  new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Utilities.getLanguageList(getActivity()));
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
	}

}
