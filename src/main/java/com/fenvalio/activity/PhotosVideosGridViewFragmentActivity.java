/*
 * Shows the same store, brand or activity header as the notes screen above a photos and videos
 * grid fragment, after first checking for a network connection. With no connection only an error
 * dialog appears. Otherwise onCreate builds the logo options, fills the header in setUpViews, and
 * swaps in a fresh PhotosVideosGridFragment tagged "photosVideos" that receives the inherited
 * activityModel. Leaving through back or home returns that model with RESULT_OK, and each resume
 * logs a page view.
 */
package com.fenvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.fragment.PhotosVideosGridFragment;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class PhotosVideosGridViewFragmentActivity extends MIFragmentActivity {


	protected ActionBar actionBar;

	private ImageView brandImage;
	private TextView brandName,txtDateTime;
	/**
	 * Logo options: default_logo while loading or for an empty URI, cached in memory and on disc,
	 * corners rounded with radius 5, scaled exactly.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.photosvideosgridview);
		isHomeCalledFinish = true;
		//if network not available do not continue
		if(!HttpManager.isNetAvailable(this)){
			// In this branch the header and grid are never created, and the "ActivityModel" extra
			// is not even checked.
			AlertDialogUtils.showOKDialog(this,getResources().getString(R.string.connection_error_caption),
                	getResources().getString(R.string.internet_connection_error));
		}
		 else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ActivityModel"))
		{
			// Must exist before setUpViews runs, because the logo load uses it.
			options = new DisplayImageOptions.Builder()
	 		.showStubImage(R.drawable.default_logo)
	 		.showImageForEmptyUri(R.drawable.default_logo)
	 		.cacheInMemory()
	 		.cacheOnDisc()
	 		.displayer(new RoundedBitmapDisplayer(5))
	 		.imageScaleType(ImageScaleType.EXACTLY)
			.build();
			setUpViews();
			// Drops any grid fragment the fragment manager restored after recreation, so the new
			// one is the only one under "photosVideos".
			Fragment photosVideosFrag = getSupportFragmentManager().findFragmentByTag("photosVideos");
			if(photosVideosFrag != null){
				getSupportFragmentManager().beginTransaction().remove(photosVideosFrag).commitAllowingStateLoss();
			}
			final PhotosVideosGridFragment fragment = new PhotosVideosGridFragment();
			fragment.setThisInCollateral(false);
			
			Bundle args = new Bundle();
			// The grid fragment gets the model through its arguments, using the same key as the
			// intent extra.
			args.putSerializable("ActivityModel", activityModel);
			fragment.setArguments(args);
			// commitAllowingStateLoss avoids an exception if state was already saved, at the risk
			// of losing this change on restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, "photosVideos").commitAllowingStateLoss();
		}

	}

	private void setUpViews() {
		 brandImage = (ImageView) findViewById(R.id.brandImage);
		 brandName = (TextView) findViewById(R.id.brandName);
		 // The name "None" marks no store or brand, so the selected activity's logo and
		 // activityName are used instead.
		 if(!activityModel.getSelectedStoreORBrand().name.equals("None")){
			 ImageLoader.getInstance().displayImage(activityModel.getSelectedStoreORBrand().logo,brandImage, options);
			 brandName.setText(activityModel.getSelectedStoreORBrand().name);
		 }else{
			 ImageLoader.getInstance().displayImage(activityModel.getSelectedActivity().logo,brandImage, options);
			 brandName.setText(activityModel.getSelectedActivity().activityName);
		 }
		
		 
		 txtDateTime = (TextView) findViewById(R.id.txtDateTime);
         // The date/time line is hidden when the display text is blank, and made visible again
         // with the text otherwise.
         if(Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getLogDisplayDateTimePrice())){
        	 txtDateTime.setVisibility(View.GONE);
         }
         else{
        	 txtDateTime.setVisibility(View.VISIBLE);
        	 txtDateTime.setText(activityModel.getActivityLogObject().getLogDisplayDateTimePrice());
         }
	}

	
	public void onBackPressed()
	{
    	Intent returnIntent =  new Intent(); 
		// Uses the same "ActivityModel" key the caller put on the launching intent.
		returnIntent.putExtra("ActivityModel", activityModel);  
		// The caller receives the possibly modified model.
		setResult(RESULT_OK,returnIntent);
		super.onBackPressed();
	}

	@Override
	public void onHomeBackPress() {
		// Home closes with the same result as the back button.
		onBackPressed();
	}
	
	@Override
	public void onResume()
	{
		// Runs on every return to the foreground, so a page view is counted each time the screen
		// is shown, not only on creation.
		super.onResume();

		//logging analytics when page views are happening
		Analytics.logPageView(this);
	}
}
