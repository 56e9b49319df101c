/*
 * Lists the activities a user can add and sends a tapped activity to the next screen. On creation
 * it checks the network; only when the network is available does it build the shared
 * ActivityModel, the brand-list use case and a data source that loads rows through
 * AddActivityProvider. setMainAdapter then fills a MergeAdapter with a progress bar and status
 * view, the activity list, or the empty-status view. onClick copies the tapped activity into the
 * ActivityModel and, from its shopping-list flag, brand type and location settings, opens the
 * store list or the brand list, or fetches brands on a worker thread. The BrandListListener
 * callbacks then switch to the UI thread and open the collateral screen with the first brand.
 */
package com.fenvalio.addactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenvalio.brandlist.BrandListActivity;
import com.fenvalio.brandlist.BrandListListener;
import com.fenvalio.brandlist.BrandListUseCase;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.jsonmodels.brandlist.BrandListResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.storelist.StoreListActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

public class AddActivity extends MIListActivity implements BrandListListener
{
    /**
     * Set only when the network was available in onCreate, as are the model, use case and busy
     * indicator below.
     */
    MIListDataSource mListDataSource;

    AddActivityListRowHelper.AddActivityListAdapter addActivityListAdapter;

    /**
     * Calls back into this activity through BrandListListener once a brand fetch starts and ends.
     */
    private BrandListUseCase brandlistUseCase;
    /**
     * One model shared by every tap, so values set by an earlier tap stay in it until they are
     * overwritten.
     */
    private ActivityModel activityModel;
    private BusyIndicator busyIndicator;
    /**
     * The dialog from onStartFetchingBrandList; it is kept so the finish and failure callbacks can
     * hide it.
     */
    private ProgressDialog pd;

    private static final String TAG = "ACTIVITY_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_list_view);

        isHomeCalledFinish = true;

        // Without a network, only the error dialog is shown, and every field set in the else
        // branch stays null.
        if (!HttpManager.isNetAvailable(this))
        {
            AlertDialogUtils.showOKDialog(this,
                    getResources().getString(R.string.connection_error_caption),
                    getResources().getString(R.string.internet_connection_error));
        }
        else
        {
            activityModel = new ActivityModel();
            brandlistUseCase = new BrandListUseCase();
            busyIndicator = new BusyIndicator(this);
            brandlistUseCase.setListener(this);

            // The load ignores the parameter, async and paging arguments and always asks the
            // provider for the full add-activity list.
            mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_text))
            {
                @Override
                protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String param1, boolean async, boolean isMoreAvailable)
                {
                    return AddActivityProvider.loadAddActivityList(listener, activityModel);
                }
            };
            setDataSource(mListDataSource);

            setupViews();
            // setDivider(null) resets the divider height, so the 10-pixel gap has to be set after
            // it; rows are then spaced with no line drawn.
            getListView().setDivider(null);
            getListView().setDividerHeight(10);
            // The start time is stamped when the screen is created and again when a row is tapped.
            setActivityStartTime();
        }
    }

    private void setActivityStartTime()
    {
        // Stamps the model with the current time; it runs on create and again on every row tap, so
        // the later value is the one carried forward.
        activityModel.setActivityStartTime(activityModel.getDateTime());
    }

    @Override
    protected void setMainAdapter()
    {
        // While loading, a progress bar and the loading status view are shown; after loading, the
        // list appears only if rows exist, otherwise the no-records status view.
        if (getDataSource().isLoading())
        {
            adapter.addView(DialogUtils.getLoadingProgressBar(this));
            adapter.addView(getDataSource().getStatusView());
        }
        else
        {
            if (getDataSource().hasData())
                adapter.addAdapter(addActivityListAdapter);
            else
                adapter.addView(getDataSource().getStatusView());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupViews()
    {
        // A new merge adapter is built on every setupViews call and replaces the previous one.
        this.adapter = new MergeAdapter();

        addActivityListAdapter = new AddActivityListRowHelper.AddActivityListAdapter(this);

        loadAdapters();
    }

    @Override
    public String getCacheFileName()
    {
        return null;
    }

    /*************************************************
     * ArrayList content
     ******************************************************/

    @Override
    protected ArrayList<ListHelper.RowContent> getContentArray()
    {
        return getDataSource().getContentArray();
    }

    /*************************************************
     * Filling the adapters with the loaded data
     ******************************************************/

    @Override
    protected void clearAdapters()
    {
        // Both the row adapter and the merge adapter are emptied, so stale rows and status views
        // go away before new content is added.
        addActivityListAdapter.clear();
        adapter.clearAll();
    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc)
    {
        // Every row given to this screen must be an AddActivityRowContent, or this cast throws.
        AddActivityListRowHelper.AddActivityRowContent dashBoardRowContent = (AddActivityListRowHelper.AddActivityRowContent) rc;
        addActivityListAdapter.add(dashBoardRowContent);
    }

    /*************************************************
     * OnClicks
     ******************************************************/

    @Override
    public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content)
    {
        AddActivityListRowHelper.AddActivityRowContent rowContent = (AddActivityListRowHelper.AddActivityRowContent) content;
        ActivityContent activityContent = rowContent.getActivityContentList();

        Analytics.logEvent("activity_list_ui_action", "row_tap",
                "Taped row name : " + activityContent.activityName);

        // The model is filled before any branch runs, so each intent and the brand fetch see the
        // tapped activity.
        activityModel.setActivityName(activityContent.activityName);
        setActivityStartTime();
        activityModel.setSelectedActivity(activityContent);
        activityModel.brandType = activityContent.brandType;

        // True when the selected activity has at least one chained activity, false otherwise.
        if(activityModel.getSelectedActivity().chainedActivitiesList.size() > 0)
            activityModel.hasChainedActivities = true;
        else
            activityModel.hasChainedActivities = false;

        /***
         * 1) Location - GPS
         * 2) Activity has - Yes ShoppingList
         * 3) BrandType - GPS
         *
         * Result - Store list
         **/
        if (activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.GPS.id &&
                PreferenceHelper.canGetLocationWithGPS)
        {
            // Branches are tested top to bottom and the first match wins, so the location flags in
            // the earlier tests decide which later branches are reachable.
            Log.i(TAG,"CONDITION 1");
            activityModel.showAddress = true;
            activityModel.showCollateralBanner = true;
            activityModel.showShoppingList = true;
            Intent intent = new Intent(this, StoreListActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
        }

        /***
         * 1) Location - GPS
         * 2) Activity has  - NO ShoppingList
         * 3) BrandType - GPS
         *
         * Result - Store list
         **/
        else if (!activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.GPS.id  &&
                PreferenceHelper.canGetLocationWithGPS)
        {
            Log.i(TAG,"CONDITION 2");
            activityModel.showAddress = true;
            activityModel.showCollateralBanner = true;
            activityModel.showShoppingList = false;
            Intent intent = new Intent(this, StoreListActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
        }

        /***
         * 1) Location - no GPS, or Network
         * 2) Activity  has - Yes ShoppingList
         * 3) Brand Type - any
         *
         * Result - Brand list
         */

        else if (activityContent.hasShoppingList &&
                (!PreferenceHelper.canGetLocationWithGPS  ||
                        PreferenceHelper.canGetLocationWithNetwork))
        {
            // This test ignores brand type, so any activity with a shopping list lands here when
            // GPS is unavailable or network location is available. Conditions 4 and 5 are reached
            // only when GPS is available and network location is not. Example: shopping list,
            // BRAND type, GPS off gives condition 3, not 4.
            Log.i(TAG,"CONDITION 3");
            activityModel.showAddress = false;
            activityModel.showCollateralBanner = true;
            activityModel.showShoppingList = true;
            Intent intent = new Intent(this, BrandListActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
        }

        /***
         * 1) Activity  has - Yes ShoppingList
         * 2) Brand Type - Brand
         *
         * Result - Brand list
         */
        else if (activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.BRAND.id)
        {
            Log.i(TAG,"CONDITION 4");
            activityModel.showAddress = false;
            activityModel.showCollateralBanner = true;
            activityModel.showShoppingList = true;
            Intent intent = new Intent(this, BrandListActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
        }

        /***
         * 1) Activity  has - Yes ShoppingList
         * 2) Brand Type - No Brand
         *
         * Result - Fetch brands; the first one opens the collateral screen
         */
        else if (activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.NONE.id)
        {
            Log.i(TAG,"CONDITION 5");
            // The brand fetch runs on a new thread; its result comes back through the
            // BrandListListener methods below, not through this call.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    brandlistUseCase.getBrands(activityModel);
                }
            }).start();
        }

        /***
         * 1) Activity  has  - No  ShoppingList
         * 2) Brand Type - GPS
         *
         * Result - Store list
         *
         **/
        else if (!activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.GPS.id)
        {
            // Condition 2 already takes the GPS-available case, so this branch runs only when the
            // activity is GPS-typed and GPS location is unavailable.
            Log.i(TAG,"CONDITION 6");
            activityModel.showAddress = true;
            activityModel.showCollateralBanner = true;
            activityModel.showShoppingList = false;
            Intent intent = new Intent(this, StoreListActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
        }

        /***
         * 1) Activity  has  - No ShoppingList
         * 2) Brand Type - Brand
         *
         * Result - Brand list
         *
         **/
        else if (!activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.BRAND.id)
        {
            Log.i(TAG,"CONDITION 7");
            activityModel.showAddress = false;
            activityModel.showCollateralBanner = true;
            activityModel.showShoppingList = false;
            Intent intent = new Intent(this, BrandListActivity.class);
            intent.putExtra("ActivityModel", activityModel);
            startActivity(intent);
        }

        /*****
         * 1) Activity has  - No ShoppingList
         * 2) Brand Type - No Brand
         *
         * Result - Fetch brands; the first one opens the collateral screen
         *****/
        else if (!activityContent.hasShoppingList &&
                activityContent.brandType == PreferenceHelper.BrandType.NONE.id)
        {
            // As in condition 5, no screen opens here directly; the collateral screen opens only
            // if the fetch returns at least one brand.
            Log.i(TAG,"CONDITION 8");
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    brandlistUseCase.getBrands(activityModel);
                }
            }).start();
        }

        // A brand type that matches no branch opens nothing, and only this log line runs.
        Log.i("Add Activity activity logo", String.valueOf(activityContent.logo));


    }


    @Override
    public void onHomeBackPress()
    {
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i(TAG, "ACTIVITY_LIST_RESUME_CALLED");
        // The null check covers the no-network start, where the model is never built; clearing the
        // brand means each return to this list starts without a selected brand.
        if (activityModel != null)
            activityModel.setSelectedBrand(null);

        Analytics.logPageView(this);
    }

    /**********************************************
     * BrandListListener
     ***************************************/

    @Override
    public void onStartFetchingBrandList()
    {
        // Posted to the UI thread because the fetch is started from a worker thread, so this
        // callback may arrive off the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pd = busyIndicator.show("", getString(R.string.loading_text));
            }
        });
    }
    @Override
    public void onFinishFetchingBrandList(final com.fenvalio.commons.Result result)
    {
        // The flags are cleared before the UI work, so the collateral screen opens without the
        // shopping list or the banner.
        activityModel.showShoppingList = false;
        activityModel.showCollateralBanner = false;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                busyIndicator.hide(pd);
                // The result must hold a BrandListResult under "ExtraParamsResult", or this cast
                // fails.
                final BrandListResult brandListResult = (BrandListResult) result.getExtras("ExtraParamsResult");

                // When no brands come back, the busy indicator is hidden and nothing is opened.
                if(brandListResult.brandListData.brandList.size() > 0)
                {
                    activityModel.setSelectedBrand(brandListResult.brandListData.brandList.get(0));
                    Intent intent = new Intent(AddActivity.this, CollateralActivity.class);
                    intent.putExtra("ActivityModel", activityModel);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidBrandList(final com.fenvalio.commons.Result result)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Shows the failure message from the result, then hides the busy indicator started
                // by onStartFetchingBrandList.
                AlertDialogUtils.showOKDialog(AddActivity.this, getString(R.string.connection_error_caption), result.getMessage());
                busyIndicator.hide(pd);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult resultCode: " + resultCode +
                " requestCode:" + requestCode);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                default:
                    break;
            }
        }

    }

}
