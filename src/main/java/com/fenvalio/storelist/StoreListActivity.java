/*
 * Lists stores for the ActivityModel passed in the intent and lets the user search them, sort
 * them, open one, or add a new location. Two data sources take turns in the inherited dataSource
 * field. The main source fetches the list through StoreListProvider and keeps that result in
 * resultStoreListData. The search source filters that kept result without fetching again. Typing
 * in the action-bar SearchView waits briefly for the user to stop, then swaps in the search source
 * and reloads with the query. Closing the search swaps the main source back. Sorting rewrites the
 * model's store list and replaces the main source with one that reads that local list. Tapping a
 * store or the add-location footer finishes this activity and moves to the next screen, carrying
 * the same model along.
 */
package com.fenvalio.storelist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.fenvalio.activity.AddLocationActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.StoreModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListActivity extends MIListActivity implements  SearchView.OnQueryTextListener, View.OnClickListener{
    private static final String TAG = "StoreListActivity";
    StoreListRowHelper.StoreListAdapter storeListAdapter;
    private View addLocationFooterView;
    private SearchView mSearchView;

    /**
     * Set only by the main data source's load and read by the search source, so searching before
     * the first load completes finds nothing.
     */
    private com.fenvalio.commons.Result resultStoreListData;
    /**
     * True while the search source is installed; setMainAdapter uses it to show only the
     * add-location footer when a search has no matches.
     */
    protected Boolean isSearching = false;
    protected String searchString = "";

    /**
     * Bound to the thread that created the activity, so the delayed search runs there.
     */
    private Handler handler = new Handler();
    MIListDataSource mListDataSource,searchListDataSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_store_list_view);
        // Without a network only an alert appears; the model, data sources and footer are never
        // set up in that case.
        if (!HttpManager.isNetAvailable(this)) {
            AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
        } else {
            Analytics.logEvent("on page setGeofenceID","Page setGeofenceID","Store list activity");
            isHomeCalledFinish = true;
            // The model comes from the launching intent and is passed on unchanged to
            // CollateralActivity or AddLocationActivity.
            activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");

            mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_stores_brands)) {
                @Override
                protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String query,
                                                 boolean isPullToRefresh, boolean isLoadMore) {
                    resultStoreListData = StoreListProvider.loadStoreList(StoreListActivity.this, listener, activityModel);
                    return resultStoreListData;
                }
            };

            setDataSource(mListDataSource);

            searchListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_stores_search)) {
                @Override
                protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String query,
                                                 boolean isPullToRefresh, boolean isLoadMore) {
                    com.fenvalio.commons.Result result;
                    // If the full list has not been loaded yet, the search reports a failed result
                    // with an empty message instead of calling searchStore on null data.
                    if (resultStoreListData == null) {
                        result = new com.fenvalio.commons.Result();
                        result.setStatus(false);
                        result.setMessage("");
                    } else result = StoreListProvider.searchStore(listener, resultStoreListData, query);
                    return result;
                }
            };

            addLocationFooterView=View.inflate(this,R.layout.add_location_layout,null);
            addLocationFooterView.setOnClickListener(this);

            setupViews();

            // Rows are separated by a 5 pixel line in the list divider colour.
            ColorDrawable dividercolor = new ColorDrawable(getResources().getColor(R.color.list_divider_color));
            getListView().setDivider(dividercolor);
            getListView().setDividerHeight(5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Without the list set up in onCreate there is nothing to search or sort.
        if (mListDataSource == null) return true;
        mSearchView = new SearchView(this);

        MenuItem searchMenuItem = menu.add(0, PreferenceHelper.search_menu_id, 0, getString(R.string.search_text));
        searchMenuItem.setIcon(R.drawable.search).setActionView(mSearchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // The field is read back from the menu item, so later code works with the view the action
        // bar actually holds.
        mSearchView = (SearchView) searchMenuItem.getActionView();
        setSearchViewInActionbar(searchMenuItem);

        SubMenu subMenu = menu.addSubMenu("More");
        subMenu.setIcon(R.drawable.sort);
        subMenu.add(0, PreferenceHelper.sort_by_alphabetical_menu_id, 0, getString(R.string.sort_by_albhabetical_text));
        subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        subMenu.add(0, PreferenceHelper.sort_by_distance_menu_id, 1, getString(R.string.sort_by_distance_text));
        subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    private void setSearchViewInActionbar(MenuItem menuItem) {
        // The SearchView's inner widgets are looked up by their platform resource names at run
        // time, because the framework offers no public accessor for them.
        int searchIcon = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_button", null, null);
        ((ImageView) mSearchView.findViewById(searchIcon)).setImageResource(android.R.drawable.ic_menu_search);

        searchIcon = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        final View mQueryTextView = mSearchView.findViewById(searchIcon);
        ((EditText) mQueryTextView).setHint("");
        // To change search view text color
        ((EditText) mQueryTextView).setTextColor(getResources().getColor(R.color.white));
        // Listing to search action button and search key board button click
        ((EditText) mQueryTextView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key on the keyboard only hides the keyboard; searching already
                // happens as the text changes.
                hideKeyboard(v);
                return true;
            }
        });

        searchIcon = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView mCloseButton = (ImageView) mSearchView.findViewById(searchIcon);
        // The close button is wired only if the lookup found it: it empties the query and
        // collapses the view.
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "mCloseButton onClick");
                    ((EditText) mQueryTextView).setText("");
                    mSearchView.setIconified(true);
                }
            });
        }
        setupSearchView(menuItem);
    }

    private void setupSearchView(MenuItem menuItem) {
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d(TAG, "onClose");
                resetDataSource();
                // Returning false lets the SearchView carry out its normal collapse after the list
                // is switched back to the full store list.
                return false;
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        startSearch(query);
        // Both callbacks return false, so the SearchView still does its default handling after the
        // search is queued.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        startSearch(newText);
        return false;
    }

    private void startSearch(String newText) {
        searchString = newText;
        // Empty text queues nothing. Clearing the query therefore leaves the last results in
        // place, and only closing the search restores the full list.
        if (searchString.length() > 0) {
            Log.d(TAG, "searchString");
            // Each change cancels the pending run before posting a new one 100 ms out, so typing
            // "a" then "ab" within 100 ms searches once, for "ab".
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 100);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run");
            isSearching = true;
            // The source must be swapped before onReLoad so that the reload filters with the
            // search source and the query.
            setDataSource(searchListDataSource);
            onReLoad(searchString);

        }
    };

    public void setDataSource(MIListDataSource ds) {
        Log.d(TAG, "setDataSource");
        // Assigns the inherited field directly; the reload that follows reads whichever source was
        // set last.
        dataSource = ds;
    }

    private void resetDataSource() {
        Log.d(TAG, "resetDataSource");
        isSearching = false;
        setDataSource(mListDataSource);
        // Reloads from the main source, which after a sort is the local sorted list rather than a
        // fresh fetch.
        onReLoad();
        hideKeyboard(mSearchView);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The search item's action view handles searching, so choosing it here does nothing.
            case 3:
            case PreferenceHelper.search_menu_id:
                break;

            case PreferenceHelper.sort_by_alphabetical_menu_id:
                clearAdapters();
                // The model's store list is sorted and stored back, and the new main source reads
                // that local list instead of fetching, so the next load of the main source shows
                // the sorted order.
                List<StoreModel> storeList = activityModel.sortStoreByName();
                activityModel.setStoreModelList(storeList);
                mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_text)) {
                    @Override
                    protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String query,
                                                     boolean isPullToRefresh, boolean isLoadMore) {
                        return StoreListProvider.loadLocalStoreList(StoreListActivity.this, listener, activityModel);

                    }
                };
                setDataSource(mListDataSource);
                onReLoad();

                break;

            case PreferenceHelper.sort_by_distance_menu_id:
                clearAdapters();
                // Same as the alphabetical sort, but ordered by distance.
                List<StoreModel> storeListByDistance = activityModel.sortStoresByDistance();
                activityModel.setStoreModelList(storeListByDistance);
                mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), getString(R.string.no_records_text)) {
                    @Override
                    protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String query,
                                                     boolean isPullToRefresh, boolean isLoadMore) {
                        return StoreListProvider.loadLocalStoreList(StoreListActivity.this, listener, activityModel);

                    }
                };
                setDataSource(mListDataSource);
                onReLoad();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setMainAdapter() {
        // Loading shows a spinner plus status text; rows show the stores with the add-location
        // footer after them. An empty search shows only the footer, and an empty main list shows
        // only the status text.
        if (getDataSource().isLoading()) {
            adapter.addView(DialogUtils.getLoadingProgressBar(this));
            adapter.addView(getDataSource().getStatusView());
        } else if (getDataSource().hasData()) {
            adapter.addAdapter(storeListAdapter);
            adapter.addView(addLocationFooterView);
        } else if (isSearching) {
            adapter.addView(addLocationFooterView);
        } else
            adapter.addView(getDataSource().getStatusView());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void setupViews() {
        isHomeCalledFinish = true;
        adapter = new MergeAdapter();
        storeListAdapter = new StoreListRowHelper.StoreListAdapter(this, activityModel);
        // loadAdapters runs before the footer's image and title are filled in, but the footer view
        // is the same object that setMainAdapter adds, so it shows the text either way.
        loadAdapters();
        ((ImageView) addLocationFooterView.findViewById(R.id.img)).setBackgroundResource(R.drawable.location);
        TextView heading = (TextView) addLocationFooterView.findViewById(R.id.txt_title);
        heading.setText(getString(R.string.add_location_text));
        heading.setTextColor(getResources().getColor(R.color.black));
        // Plain setTextSize takes scaled pixels, so the title is 20sp.
        heading.setTextSize(20);
    }

    @Override
    public String getCacheFileName() {
        return null;
    }

    @Override
    protected ArrayList<ListHelper.RowContent> getContentArray() {
        return getDataSource().getContentArray();
    }

    @Override
    protected void clearAdapters() {

        storeListAdapter.clear();
        adapter.clearAll();

    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc) {
        // The providers must only produce StoreRowContent rows, or this cast fails.
        StoreListRowHelper.StoreRowContent storesRowContent = (StoreListRowHelper.StoreRowContent) rc;
        storeListAdapter.add(storesRowContent);
    }

    @Override
    public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
        StoreListRowHelper.StoreRowContent rowContent = (StoreListRowHelper.StoreRowContent) content;
        //Set the brand id to correspondg store
        rowContent.getSelectedStore().id=rowContent.getSelectedStore().studyBrand;
        activityModel.setSelectedBrand(rowContent.getSelectedStore());// used for collateral list
         Analytics.logEvent("ui_row_tap","row_tap","selected store : "+rowContent.getSelectedStore().name);
        // This activity is finished before the collateral screen starts, so back from there does
        // not return to the store list.
        finish();
        Intent intent = new Intent(this, CollateralActivity.class);
        intent.putExtra("ActivityModel", activityModel);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, v.getId() + "");
        Log.i(TAG, "ADD LOCATION HIT");
        Analytics.logEvent("ui_action","button_press","add location button press on store list");
        finish();
        Intent intent = new Intent(this, AddLocationActivity.class);
        intent.putExtra("ActivityModel", activityModel);
        startActivity(intent);

    }

    @Override
    public void onHomeBackPress() {
        // The home/back action simply closes the list.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logPageView(this);
    }
}
