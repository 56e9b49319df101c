/*
 * Hosts an AudioListFragment for the passed activity model, under a header with the brand or
 * activity logo, its name and the log date/time. onCreate builds the logo image options before
 * setUpViews uses them. It then swaps in a fresh fragment tagged "audio", with the model in its
 * arguments. Both the back key and the home action return the model to the caller as an OK result.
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
import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.fragment.AudioListFragment;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

/** 
 * This class displays the list of AudioList fragment 
 */
 public class AudioViewFragmentActivity extends MIFragmentActivity {
	 //Private member variables .......	 
	 protected ActionBar actionBar;
	 private ImageView brandImage;
	 private TextView brandName,txtDateTime;
	 private DisplayImageOptions options;
 	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState, R.layout.photosvideosgridview);
			isHomeCalledFinish = true;
			// Without extras or without an ActivityModel extra, no header is filled in and no
			// fragment is added, leaving the bare layout.
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().containsKey("ActivityModel")) {
					//Image options for the brand logo
				options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo)
				.showImageForEmptyUri(R.drawable.default_logo)
				.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
				.imageScaleType(ImageScaleType.EXACTLY).build();
				// options must already be set here, because setUpViews passes it to the image
				// loader. It shows the default logo as stub and for empty URIs, caches in memory
				// and on disc, and draws 5-pixel rounded corners.
				setUpViews();
				// Any fragment already tagged "audio", such as one restored after recreation, is
				// removed so that only the new list remains.
				Fragment web = getSupportFragmentManager().findFragmentByTag("audio");
				if (web != null) {
					getSupportFragmentManager().beginTransaction().remove(web).commitAllowingStateLoss();
				}	 			
				AudioListFragment audiofragmnet = new AudioListFragment();
				audiofragmnet.setThisInCollateral(false);
				Bundle bundle = new Bundle();				
				bundle.putSerializable("ActivityModel",activityModel);				
				audiofragmnet.setArguments(bundle);			
				// commitAllowingStateLoss lets the transaction run even after state has been
				// saved; the cost is that the change may be lost on restore.
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, audiofragmnet,"audio").commitAllowingStateLoss();
			}
		}
		}
	 /**
	     * Shows the brand (or activity) logo and name and the log date/time.
	     */
	 private void setUpViews() {
		 brandImage = (ImageView) findViewById(R.id.brandImage);
		 brandName = (TextView) findViewById(R.id.brandName);
			//Image loader for brand logo
		 if (!activityModel.getSelectedStoreORBrand().name
					.equals("None")) {
			 ImageLoader.getInstance().displayImage(activityModel.getSelectedStoreORBrand().logo,
						brandImage, options);	
		 brandName.setText(activityModel.getSelectedStoreORBrand().name);
		 }
		 else{
			 ImageLoader.getInstance().displayImage(activityModel.getSelectedActivity().logo,
						brandImage, options);	
			 brandName.setText(activityModel.getSelectedActivity().activityName);
		 }
		 txtDateTime = (TextView) findViewById(R.id.txtDateTime);
		 // The date/time line is hidden when the log text is null, empty or whitespace only, and
		 // shown with that text otherwise.
		 if(Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getLogDisplayDateTimePrice()))
		 {
			 txtDateTime.setVisibility(View.GONE);
		 }
			else
				{
				 txtDateTime.setVisibility(View.VISIBLE);
				 txtDateTime.setText(activityModel.getActivityLogObject().getLogDisplayDateTimePrice());
				}
	 }

	    @Override
	    public void onBackPressed() {
	        //Set activityModel into the result intent before super.onBackPressed finishes
	        // the activity
			Intent data = new Intent();
			data.putExtra("ActivityModel", activityModel);
			setResult(RESULT_OK, data);
	        super.onBackPressed();
	       
	    }

		/**
		 * Sets the result and finishes, as the back key does.
		 */
		@Override
		public void onHomeBackPress() {
			//Set activityModel into the result intent
			Intent data = new Intent();
			data.putExtra("ActivityModel", activityModel);
			setResult(RESULT_OK, data);
			finish();
		}
		}
