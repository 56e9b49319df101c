/*
 * Shows the receipt photos for the inherited activityModel. When the intent carries an
 * "ActivityModel" extra, it builds the image options and fills the header with a logo, a name and
 * date text. It then puts a ReceiptGridFragment, with the model as its argument, into the fragment
 * container. If the extras or that key are missing, only the layout is set. The back key and the
 * home action both return the model to the caller as a RESULT_OK result under the same key.
 */
package com.fenvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.MIFragmentActivity;
import com.fenvalio.fragment.ReceiptGridFragment;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

/**
 * Fragment Activity for Receipt Photos.
 */

public class ReceiptPhotosViewFragmentActivity extends MIFragmentActivity{

	protected ActionBar actionBar;
	private TextView brandName,txtDateTime;
	private ImageView brandImage;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.photosvideosgridview);
		isHomeCalledFinish = true;
		
		//get the bundle
		if(getIntent().getExtras() != null)
		{
			Bundle b = this.getIntent().getExtras();
			// Everything below depends on this key; without it the screen stays empty apart from
			// the layout set by super.
			if(b.containsKey("ActivityModel"))
			{
				
				// Options must exist before setUpViews, which passes them to every displayImage
				// call; the default logo covers both loading and an empty URI, with corners
				// rounded by 5.
				options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo)
				.showImageForEmptyUri(R.drawable.default_logo)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer( new RoundedBitmapDisplayer(5) )
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
				
				setUpViews();
				
				// A fragment can already be registered under the tag "receiptphotos", for example
				// after the activity is recreated; it is removed before a new one is added under
				// that tag.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("receiptphotos");
				if( fragment != null ){
					getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
				}
				ReceiptGridFragment receiptFragment = new ReceiptGridFragment();				
				
				receiptFragment.setThisInCollateral(false);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("ActivityModel", activityModel);
				receiptFragment.setArguments(bundle);
				// commitAllowingStateLoss lets the transaction run even after state has been
				// saved, at the cost of the change not being restored.
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, receiptFragment, "receiptphotos").commitAllowingStateLoss();

			}
		}
	}
	
	private void setUpViews()
	{
		brandImage =(ImageView)findViewById(R.id.brandImage);
	    brandName =(TextView)findViewById(R.id.brandName);


		// The brand name read here is the only input that decides whether the header shows the
		// store or brand, or the activity.
		String brand_name = activityModel.getSelectedStoreORBrand().name;
		// The logging sits in a try block, so a failure while building the log text only prints a
		// stack trace and the header is still filled.
		try{
			
			Log.i("called again", activityModel.toString());
			Log.i("called ", activityModel.getSelectedActivity().activityName+",  "+ activityModel.getSelectedActivity());
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	// The literal "None" selects the fallback: for example, a store named "None" makes the header
	// show the selected activity's logo and activityName instead.
	if(!brand_name.equals("None")){
		
		ImageLoader.getInstance().displayImage(activityModel.getSelectedStoreORBrand().logo, brandImage,options);
		brandName.setText(activityModel.getSelectedStoreORBrand().name);
	}
	else{
		ImageLoader.getInstance().displayImage(activityModel.getSelectedActivity().logo, brandImage,options);
		brandName.setText(activityModel.getSelectedActivity().activityName);
	}
	txtDateTime  = (TextView) findViewById(R.id.txtDateTime);
	// The date and price line is hidden whenever the utility reports its text empty, so no blank
	// row is left in the header.
	if (Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getLogDisplayDateTimePrice()))
	{
		txtDateTime.setVisibility(View.GONE);
	}
	else
	{
		txtDateTime.setVisibility(View.VISIBLE);
		txtDateTime.setText(activityModel.getActivityLogObject().getLogDisplayDateTimePrice());
	}
	
	
	}
	
	/**
	 * The result is set before super.onBackPressed() finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		// The model goes back under the same "ActivityModel" key it arrived with, so the caller
		// can read it in onActivityResult.
		resultIntent.putExtra("ActivityModel", activityModel);
		setResult(RESULT_OK, resultIntent);
		super.onBackPressed();
		
	}

	/**
	 * Returns the same result as the back key and finishes.
	 */
	@Override
	public void onHomeBackPress() {
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ActivityModel", activityModel);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	
}
