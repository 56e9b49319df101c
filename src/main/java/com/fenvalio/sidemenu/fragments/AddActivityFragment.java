/*
 * Shows a list of activities and, when a row is tapped, fills one shared ActivityModel and routes
 * the user to a store list, brand list or collateral screen. The list is loaded through
 * AddActivityProvider into a merged list adapter. The route depends on the row's shopping-list
 * flag, its brand type and the static location flags in PreferenceHelper. onAttach must run first
 * because it stores the host activity that every other method uses. The model, the brand use case
 * and the data source are created in onViewCreated only when the network is up. Rows with brand
 * type NONE fetch brands on a background thread, and the BrandListListener callbacks switch to the
 * UI thread to finish navigation.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalio.addactivity.AddActivityListRowHelper.AddActivityListAdapter;
import com.fenvalio.addactivity.AddActivityListRowHelper.AddActivityRowContent;
import com.fenvalio.addactivity.AddActivityProvider;
import com.fenvalio.brandlist.BrandListActivity;
import com.fenvalio.brandlist.BrandListListener;
import com.fenvalio.brandlist.BrandListUseCase;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
import com.fenvalio.commons.ListHelper.ViewHolder;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.brandlist.BrandListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.preferences.PreferenceHelper.BrandType;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.storelist.StoreListActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

public class AddActivityFragment extends MIListFragment implements
		BrandListListener {

	private static final String TAG = "ACTIVITY_LIST";

	private SideMenuParentActivity sideMenuParentActivity;

	/**
	 * Created in setupViews, filled one row at a time by addInAdapter and emptied by
	 * clearAdapters. It is added to the merge adapter only when the data source has data.
	 */
	AddActivityListAdapter addActivityListAdapter;

	MIListDataSource mListDataSource;

	/**
	 * A single model reused across taps: each tap overwrites its fields and sends it as the
	 * "ActivityModel" extra. It stays null if there was no network when the view was created.
	 */
	private ActivityModel activityContentModel;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parentView = inflater.inflate(R.layout.activity_list_view,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);
		// Stores which side-menu entry is active in a static field on PreferenceHelper.
		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_ADD_ACTIVITY;

		// When offline, only the dialog is shown, so the model, data source, use case and busy
		// indicator stay null; onResume checks the model for null because of this path.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {
			AlertDialogUtils.showOKDialog(
					sideMenuParentActivity,
					getResources().getString(
							R.string.connection_error_caption),
					getResources().getString(
							R.string.internet_connection_error));
		} else {
			Analytics.logEvent("on page setGeofenceID",
					"page setGeofenceID", "AddActivity activiy");

			activityContentModel = new ActivityModel();
			this.brandlistUseCase = new BrandListUseCase();

			busyIndicator = new BusyIndicator(sideMenuParentActivity);

			this.brandlistUseCase.setListener(this);

			// The empty cursor and null arguments are handed to the base data source.
			// processLoadTask ignores the cursor, prepend and filter flags and loads the whole
			// list in one call, passing the shared model.
			mListDataSource = new MIListDataSource(this, "", null, null,
					getString(R.string.loading_text),
					getString(R.string.no_records_text)) {

				@Override
				protected Result processLoadTask(
						RowItemFoundListener rowItemFoundListener,
						String cursor, boolean prepend,
						boolean showOnlyInterestingEvents) {

					return AddActivityProvider.loadAddActivityList(
							rowItemFoundListener, activityContentModel);

				}
			};

			// The data source must be set before setupViews, because setMainAdapter reads its
			// state through getDataSource().
			setDataSource(mListDataSource);

			setupViews();

			// A null divider with a height of 10 pixels leaves a gap between rows with no line
			// drawn.
			getListView().setDivider(null);
			getListView().setDividerHeight(10);

			setActivityStartTime();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Records when this flow began, taken from the model's own clock at view creation and again
	 * when a row is tapped.
	 */
	private void setActivityStartTime() {
		// The start time is taken from the model's own getDateTime value.
		activityContentModel.setActivityStartTime(activityContentModel
				.getDateTime());
	}

	@Override
	protected void setMainAdapter() {
		// Three states: while loading, a progress bar plus the status view; once loaded with rows,
		// the row adapter; once loaded but empty, only the status view with the no-records text.
		if (getDataSource().isLoading()) {
			adapter.addView(DialogUtils
					.getLoadingProgressBar(sideMenuParentActivity));
			adapter.addView(getDataSource().getStatusView());
		} else {
			if (getDataSource().hasData()) {
				// Only the row adapter goes in here; the rows themselves were added earlier
				// through addInAdapter.
				adapter.addAdapter(addActivityListAdapter);
			} else {
				adapter.addView(getDataSource().getStatusView());
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void setupViews() {

		adapter = new MergeAdapter();

		addActivityListAdapter = new AddActivityListAdapter(this);

		loadAdapters(false);
	}

	@Override
	public String getCacheFileName() {
		return null;
	}

	@Override
	protected ArrayList<RowContent> getContentArray() {
		return getDataSource().getContentArray();
	}

	@Override
	protected void clearAdapters() {
		// Both adapters are cleared, so a reload does not keep stale rows or leftover status
		// views.
		addActivityListAdapter.clear();
		adapter.clearAll();
	}

	@Override
	protected void addInAdapter(RowContent rc) {

		// Every row from this data source must be an AddActivityRowContent, or this cast throws.
		AddActivityRowContent dashBoardRowContent = (AddActivityRowContent) rc;
		addActivityListAdapter.add(dashBoardRowContent);
	}

	@Override
	public void onClick(ViewHolder view, int flatPosition,
			RowContent rowContent) {
		AddActivityRowContent content = (AddActivityRowContent) rowContent;
		ActivityContent selectedActivityModel = content
				.getActivityContentList();

		Analytics.logEvent("activity_list_ui_action", "row_tap",
				"Taped row name : " + selectedActivityModel.activityName);

		activityContentModel.setActivityName(selectedActivityModel.activityName);
		setActivityStartTime();
		activityContentModel.setSelectedActivity(selectedActivityModel);
		activityContentModel.brandType = selectedActivityModel.brandType;
		// Set to true for a non-empty chained list and false otherwise, so a value left by an
		// earlier tap never survives.
		if (activityContentModel.getSelectedActivity().chainedActivitiesList
				.size() > 0) {
			activityContentModel.hasChainedActivities = true;
		} else {
			activityContentModel.hasChainedActivities = false;
		}

		// The branches are tested in order and the first match wins. Example: a row with a
		// shopping list, brand type BRAND and GPS not allowed matches condition 3, not 4, and goes
		// to the brand list. Condition 4 or 5 is reached only when GPS is allowed and network is
		// not. With a shopping list, GPS allowed, no network and an unlisted brand type, nothing
		// matches and no screen opens.
		if (selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.GPS.id
				&& PreferenceHelper.canGetLocationWithGPS) {

			Log.i(TAG, "CONDITION 1");
			activityContentModel.showAddress = true;
			activityContentModel.showCollateralBanner = true;
			activityContentModel.showShoppingList = true;

			Intent storeListIntent = new Intent(sideMenuParentActivity,
					StoreListActivity.class);
			storeListIntent.putExtra("ActivityModel", activityContentModel);
			startActivity(storeListIntent);
		} else if (!selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.GPS.id
				&& PreferenceHelper.canGetLocationWithGPS) {

			Log.i(TAG, "CONDITION 2");
			activityContentModel.showAddress = true;
			activityContentModel.showCollateralBanner = true;
			activityContentModel.showShoppingList = false;

			Intent storeListIntent = new Intent(sideMenuParentActivity,
					StoreListActivity.class);
			storeListIntent.putExtra("ActivityModel", activityContentModel);
			startActivity(storeListIntent);
		} else if (selectedActivityModel.hasShoppingList
				&& (!PreferenceHelper.canGetLocationWithGPS || PreferenceHelper.canGetLocationWithNetwork)) {

			Log.i(TAG, "CONDITION 3");
			activityContentModel.showAddress = false;
			activityContentModel.showCollateralBanner = true;
			activityContentModel.showShoppingList = true;

			Intent brandListIntent = new Intent(sideMenuParentActivity,
					BrandListActivity.class);
			brandListIntent.putExtra("ActivityModel", activityContentModel);
			startActivity(brandListIntent);
		} else if (selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.BRAND.id) {

			Log.i(TAG, "CONDITION 4");
			activityContentModel.showAddress = false;
			activityContentModel.showCollateralBanner = true;
			activityContentModel.showShoppingList = true;

			Intent brandListIntent = new Intent(sideMenuParentActivity,
					BrandListActivity.class);
			brandListIntent.putExtra("ActivityModel", activityContentModel);
			startActivity(brandListIntent);

		} else if (selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.NONE.id) {

			Log.i(TAG, "CONDITION 5");
			// getBrands runs off the UI thread. Its listener callbacks below therefore post their
			// UI work back with runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					brandlistUseCase.getBrands(activityContentModel);
				}
			}).start();

		} else if (!selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.GPS.id) {
			Log.i(TAG, "CONDITION 6");

			activityContentModel.showAddress = true;
			activityContentModel.showCollateralBanner = true;
			activityContentModel.showShoppingList = false;

			Intent storeListIntent = new Intent(sideMenuParentActivity,
					StoreListActivity.class);
			storeListIntent.putExtra("ActivityModel", activityContentModel);
			startActivity(storeListIntent);
		} else if (!selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.BRAND.id) {

			Log.i(TAG, "CONDITION 7");

			activityContentModel.showAddress = false;
			activityContentModel.showCollateralBanner = true;
			activityContentModel.showShoppingList = false;

			Intent brandListIntent = new Intent(sideMenuParentActivity,
					BrandListActivity.class);
			brandListIntent.putExtra("ActivityModel", activityContentModel);
			startActivity(brandListIntent);

		} else if (!selectedActivityModel.hasShoppingList
				&& selectedActivityModel.brandType == BrandType.NONE.id) {
			Log.i(TAG, "CONDITION 8");

			new Thread(new Runnable() {

				@Override
				public void run() {
					brandlistUseCase.getBrands(activityContentModel);
				}
			}).start();
		}
		// A null logo is logged as "null".
		Log.i("Add Activity activity logo", String.valueOf(selectedActivityModel.logo));

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("ACTIVITY_LIST", "ACTIVITY_LIST_RESUME_CALLED");
		// Clears any brand chosen earlier; onFinishFetchingBrandList sets a new one before opening
		// the collateral screen.
		if (activityContentModel != null) {
			activityContentModel.setSelectedBrand(null);
		}

		Analytics.logPageView(sideMenuParentActivity);
	}

	@Override
	public boolean shouldReloadDataSourceOnResume() {
		// The list is reloaded every time the fragment resumes.
		return true;
	}

	/**
	 * Assigned in onViewCreated only on the online path.
	 */
	private BrandListUseCase brandlistUseCase;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;

	@Override
	public void onStartFetchingBrandList() {

		sideMenuParentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is kept in pd so the finish and invalid callbacks can hide that same
				// instance.
				pd = busyIndicator.show("", getString(R.string.loading_text));
			}
		});
	}

	@Override
	public void onFinishFetchingBrandList(final Result result) {

		// These two flags are set on the calling thread before the UI post. Navigation to the
		// collateral screen always hides the shopping list and banner, while showAddress keeps
		// whatever an earlier tap left in it.
		activityContentModel.showShoppingList = false;
		activityContentModel.showCollateralBanner = false;
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			public void run() {

				busyIndicator.hide(pd);

				// The brand list is read from the extras under the key "ExtraParamsResult".
				BrandListResult brandlistResult = (BrandListResult) result
						.getExtras("ExtraParamsResult");

				// The first brand is chosen; for example, with three brands returned, index 0 goes
				// into the model. With an empty list, the busy indicator is hidden and no screen
				// opens.
				if (brandlistResult.brandListData.brandList.size() > 0) {
					activityContentModel.setSelectedBrand(brandlistResult.brandListData.brandList
							.get(0));
					Intent collateralIntent = new Intent(
							sideMenuParentActivity, CollateralActivity.class);
					collateralIntent.putExtra("ActivityModel",
							activityContentModel);
					startActivity(collateralIntent);
				}

			}
		});
	}

	@Override
	public void onFinishInvalidBrandList(final Result result) {
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Shows the result's message under the connection-error caption, then hides the
				// busy dialog opened in onStartFetchingBrandList.
				AlertDialogUtils.showOKDialog(sideMenuParentActivity,
						getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult resultCode: " + resultCode
				+ " requestCode:" + requestCode);

		// No request codes are handled, so a result is only logged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SideMenuParentActivity or this cast throws; every dialog, intent and
		// UI-thread post in this class goes through this reference.
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}
}
