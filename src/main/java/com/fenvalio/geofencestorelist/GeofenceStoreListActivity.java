/*
 * Lists the items of a geofence trigger and opens the matching screen when one is tapped. initView
 * reads the ActivityModel and GeofenceTriggerData passed as intent extras, shows the trigger's
 * missing-store message and binds GeofenceStoreListRowHelper to the trigger's list. A tap on a
 * "poll" item stores its id and the geofence flag in static PreferenceHelper fields, then opens
 * the polls screen with a fresh ActivityModel. Any other item is turned into an ActivityModel,
 * expanded for chained activities and opened in CollateralActivity.
 */
package com.fenvalio.geofencestorelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.elaborationquestions.PollsElabQuestionsActivity;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerData;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class GeofenceStoreListActivity extends MIActivity implements AdapterView.OnItemClickListener{
	
	ListView lvGeofenceStore; 
	GeofenceTriggerData geofenceTriggerData; 
	ActivityModel activityModel;
	GeofenceStoreListRowHelper geofenceListRowHelper;
	TextView tvMissingStoreMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_geofence_storelist);
		
		initView();
	}

	private void initView() {
		isHomeCalledFinish=true;
		
		activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
		// The next lines read fields of this object without a null check, so the activity has to
		// be started with a GEOFENCE_DATA extra.
		geofenceTriggerData = (GeofenceTriggerData) getIntent().getSerializableExtra("GEOFENCE_DATA");
		
		tvMissingStoreMsg = (TextView) findViewById(R.id.tvMissingStoreMsg);
		
		tvMissingStoreMsg.setText(geofenceTriggerData.missingStoreMsg);
		
		// The adapter and onItemClick both use geofenceTriggerData.list, so a click position
		// indexes the same entry that row shows.
		geofenceListRowHelper = new GeofenceStoreListRowHelper(this, geofenceTriggerData.list);

		lvGeofenceStore = (ListView) findViewById(R.id.lvGeofenceStore);
		lvGeofenceStore.setOnItemClickListener(this);
		lvGeofenceStore.setAdapter(geofenceListRowHelper);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The match ignores case, so "Poll" and "POLL" also take this branch.
		if (geofenceTriggerData.list.get(position).fenceAction.equalsIgnoreCase("poll")) {
			PreferenceHelper.isFromGeofence = true;
			
			activityModel = new ActivityModel();
			
			// GeofenceCancelCompleteUsecase later posts this value as study_brand_id.
			PreferenceHelper.study_brand_id = geofenceTriggerData.list.get(position).id;
			Intent intentPolls = new Intent(this,PollsElabQuestionsActivity.class);
			intentPolls.putExtra("ActivityModel", activityModel);
			startActivity(intentPolls);
		}
		else{
			
			activityModel = Utilities.getRequiredActvityModel(activityModel, geofenceTriggerData, position);
			
			@SuppressWarnings("unchecked")
			ArrayList<ActivityContent> activityContentList = (ArrayList<ActivityContent>) activityModel.getActivities();
			activityModel = Utilities.checkForChainedActivities(activityModel,activityContentList);
			
			Intent intentCollateral = new Intent(this,CollateralActivity.class);
			intentCollateral.putExtra("ActivityModel", activityModel);
			startActivity(intentCollateral);
			
		}
		
		// Finishing after either launch means Back from the opened screen does not return to this
		// list.
		finish();
		
	} 
	
	@Override
	public void onHomeBackPress() {
		finish();
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Logs a page view on every resume, not only on first creation.
		Analytics.logPageView(this);
	}

}
