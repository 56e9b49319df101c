/*
 * Fills the header of the elaboration questions screen with the selected store or brand's logo and
 * a title, then requests the questions with polls turned off. All data comes from the inherited
 * activityModel, read only after super.onCreate has run.
 */
package com.fenvalio.elaborationquestions;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

public class ActivityElabQuestionsActivity extends ElabQuestionsActivity {

	private ImageView brandImage;
	private DisplayImageOptions options;
	private TextView brandName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isHomeCalledFinish = true;
		
		brandImage = (ImageView) findViewById(R.id.brandImage);
		
		// Both the loading stub and an empty logo URI fall back to default_logo; images are cached
		// in memory and on disc and drawn with corners rounded by 5.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_logo)
		.showImageForEmptyUri(R.drawable.default_logo).cacheInMemory()
		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
		.imageScaleType(ImageScaleType.EXACTLY).build();
		
		// An id of 0 skips the network load and shows the bundled default logo.
		if (activityModel.getSelectedStoreORBrand().id != 0) {
			ImageLoader.getInstance().displayImage(
					activityModel.getSelectedStoreORBrand().logo,
					brandImage, options);
		}
		else
			brandImage.setBackgroundResource(R.drawable.default_logo);
		
		brandName = (TextView) findViewById(R.id.brandName);
		
		// Brand type NONE shows the activity name instead of the brand name.
		if (activityModel.brandType == PreferenceHelper.BrandType.NONE.id)
		{
			brandName.setText(activityModel.getActivityName());
		}
		else {
			brandName.setText(activityModel.getSelectedStoreORBrand().name);
		}
		
		// Cleared before getElabQuestions so the fetch runs without polls.
		activityModel.showPolls = false;						
		getElabQuestions();
		
	}

	

}
