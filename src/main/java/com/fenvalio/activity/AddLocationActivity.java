package com.fenvalio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class AddLocationActivity extends MIActivity implements View.OnClickListener {
	private final static String TAG = "ADD_LOCATION";

	// Private variables
	private Button btnLocationDone;
	private EditText locationNameField;
	private Typeface MuseoSans500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_add_location_view);
		isHomeCalledFinish = true;
		// With no network only the alert is shown and nothing is wired up, so the screen has no
		// working Done button.
		if (!HttpManager.isNetAvailable(AddLocationActivity.this)) {
			AlertDialogUtils.showOKDialog(
					this,
					getResources().getString(R.string.connection_error_caption),
					getResources()
							.getString(R.string.internet_connection_error));
		} else {
			//Set font to the buttons.
			MuseoSans500 = Typeface.createFromAsset(getAssets(), "fonts/MuseoSans_500-webfont.ttf");
			btnLocationDone = (Button) findViewById(R.id.bottom_next_button);
			btnLocationDone.setText(R.string.done_btn_text);
			//Set font to the  done button.
			btnLocationDone.setTypeface(MuseoSans500);
			
			btnLocationDone.setOnClickListener(this);
			locationNameField = (EditText) findViewById(R.id.locationName_field);
			//Set font to the Location Name Field.
			locationNameField.setTypeface(MuseoSans500);
		}
	}

	/**
	 * Overriding click of Write-in Business Done button to perform several 
	 * actions on clicking Done button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_next_button: // On click of next button.
			//Send Google Analytics event
			Analytics.logEvent("add_location_ui_action",
					"button_press", "Done_button");

			// Check for empty location name.
			if (Utilities.IsNullOrEmptyWhiteSpace(locationNameField.getText()
					.toString())) {
				Log.i(TAG, "Location name empty");
				AlertDialogUtils.showOKDialog(AddLocationActivity.this,
						getString(R.string.input_error),
						getString(R.string.location_name_empty_text));
			} else { // Location name entered.
				// Create new BrandModel object and set as selected brand of
				// activityModel.
				BrandModel selectedBrand = new BrandModel();
				// Replaces any previously selected brand, so the write-in location becomes the
				// current store or brand.
				activityModel.setSelectedBrand(selectedBrand);
				// Set values of SelectedStoreORBrand as per the required and
				// allowedOwn flag.
				activityModel.getSelectedStoreORBrand().required = activityModel
						.getSelectedActivity().writeInBrandMedia.required;
				activityModel.getSelectedStoreORBrand().allowedOwn = activityModel
						.getSelectedActivity().writeInBrandMedia.allowedOwn;
				activityModel.getSelectedStoreORBrand().name = locationNameField
						.getText().toString();
				// Finishing first keeps this screen off the back stack; startActivity still works
				// afterwards because the call is made from the same context.
				finish(); // Finish AddLocationActivity
				// Invoke CollateralActivity - next destination in activity flow.
				Intent collaterialIntent = new Intent(AddLocationActivity.this,
						CollateralActivity.class);
				// The model is sent through the Intent as a serialized copy, so changes made by
				// the next screen do not flow back here.
				collaterialIntent.putExtra("ActivityModel",
						activityModel);
				startActivity(collaterialIntent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHomeBackPress() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logPageView(this);
	}

}
