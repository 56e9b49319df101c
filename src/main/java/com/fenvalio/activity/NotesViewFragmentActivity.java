/*
 * Shows a header for the chosen store or brand (or the activity itself) above a notes list
 * fragment, then hands the inherited activityModel back to the caller when the user leaves.
 * onCreate runs only when the intent carries an "ActivityModel" extra. It builds the logo image
 * options, fills the header in setUpViews, and installs a fresh NotesListFragment tagged "notes".
 * The back key and the home action both return the model with RESULT_OK.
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
import com.fenvalio.fragment.NotesListFragment;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class NotesViewFragmentActivity extends MIFragmentActivity {


	protected ActionBar actionBar;

	private ImageView brandImage;
	private TextView brandName,txtDateTime;
	/**
	 * Logo options: default_logo while loading or for an empty URI, memory and disc caching,
	 * corners rounded with radius 5, exact scaling.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.photosvideosgridview);
		isHomeCalledFinish = true;
		// Without the extra nothing is set up, so the screen keeps only the bare layout.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ActivityModel"))
		{
			// Built before setUpViews, which passes these options to the image loader.
			options = new DisplayImageOptions.Builder()
	 		.showStubImage(R.drawable.default_logo)
	 		.showImageForEmptyUri(R.drawable.default_logo)
	 		.cacheInMemory()
	 		.cacheOnDisc()
	 		.displayer(new RoundedBitmapDisplayer(5))
	 		.imageScaleType(ImageScaleType.EXACTLY)
			.build();
			setUpViews();

			// A notes fragment the fragment manager restored after recreation is removed, so only
			// the new one holds the "notes" tag.
			Fragment notesFrag = getSupportFragmentManager().findFragmentByTag("notes");
			if(notesFrag != null){
				getSupportFragmentManager().beginTransaction().remove(notesFrag).commitAllowingStateLoss();
			}
			final NotesListFragment fragment = new NotesListFragment();
			fragment.setThisInCollateral(false);
			
			Bundle args = new Bundle();
			// The fragment reads the same model through its arguments, under the key used by the
			// intent extra.
			args.putSerializable("ActivityModel", activityModel);
			fragment.setArguments(args);
			// commitAllowingStateLoss lets the commit go through even after state was saved; the
			// change may then be lost on restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, "notes").commitAllowingStateLoss();
		}

	}

	private void setUpViews() {
		 brandImage = (ImageView) findViewById(R.id.brandImage);
		 brandName = (TextView) findViewById(R.id.brandName);
		 // A store or brand named "None" means none is chosen, so the header falls back to the
		 // selected activity's logo and name.
		 if(!activityModel.getSelectedStoreORBrand().name.equals("None")){
			 ImageLoader.getInstance().displayImage(activityModel.getSelectedStoreORBrand().logo,brandImage, options);
			 brandName.setText(activityModel.getSelectedStoreORBrand().name);
		 }else{
			 ImageLoader.getInstance().displayImage(activityModel.getSelectedActivity().logo,brandImage, options);
			 brandName.setText(activityModel.getSelectedActivity().activityName);
		 }
		
		 txtDateTime = (TextView) findViewById(R.id.txtDateTime);
         // The date/time line is hidden rather than shown empty when
         // Utilities.IsNullOrEmptyWhiteSpace reports the text as blank.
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
		// The result is set before super.onBackPressed() finishes the activity.
    	Intent returnIntent =  new Intent(); 
		returnIntent.putExtra("ActivityModel", activityModel);  
		setResult(RESULT_OK,returnIntent);
		super.onBackPressed();
	}

	/**
	 * Sets the result and finishes, as the back key does.
	 */
	@Override
	public void onHomeBackPress() {
		 // Builds the same result as onBackPressed but calls finish() directly instead of going
		 // through the back-key path.
		 Intent returnIntent =  new Intent(); 
		 returnIntent.putExtra("ActivityModel", activityModel);  
		 setResult(RESULT_OK,returnIntent);
		 finish();
	}

}
