/*
 * Screen that lists the brands for the activity selected in the ActivityModel received through the
 * intent. Two list data sources share the screen. The main one loads the brand list over the
 * network and keeps the Result. The search one filters that kept Result in memory, so searching
 * works only after a full load has finished. Search text is debounced through a Handler and
 * Runnable, and closing the search view switches back to the main source and reloads it. Tapping a
 * brand, or the add-brand footer, stores the choice in the ActivityModel, finishes this screen and
 * opens the next one.
 */
package com.fenvalio.brandlist;

import android.content.Context;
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
import com.fenvalio.activity.AddLocationActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

public class BrandListActivity extends MIListActivity implements SearchView.OnQueryTextListener, android.view.View.OnClickListener {

	private static final String TAG = "BrandListActivity";
	/**
	 * True while the search data source is active; setMainAdapter uses it to show the add-brand
	 * footer even when a search has no matches.
	 */
	protected Boolean isSearching = false;
	/**
	 * Latest query text, read only when the debounced runnable fires, so only the newest text is
	 * searched.
	 */
	protected String searchString = "";
	private Handler handler = new Handler();
	/**
	 * Switches to the search source and reloads with the current query; startSearch posts it with
	 * a delay.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			Log.d(TAG, "run");
			isSearching = true;
			setDataSource(searchListDataSource);
			onReLoad(searchString);
		}
	};
	
	private MIListDataSource mListDataSource, searchListDataSource;
	/**
	 * Result of the last full load, holding the parsed brand list under "ExtraParamsResult". It
	 * stays null until the main source has loaded once, and the search source checks for that.
	 */
	private com.fenvalio.commons.Result resultBrandListData;
	private SearchView mSearchView;
	private View addBrandFooterView;
	private ActivityModel activityModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_brandlist);
		
		// When offline only the dialog is shown, and none of the data sources, footer or views
		// below are created.
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(this,
					getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		} else {
			// Log the page load event
			Analytics.logEvent("on page setGeofenceID", "page_load", "Brandlist activity");
			isHomeCalledFinish = true;
			// The model is passed on to the next screen, carrying the brand picked here.
			activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
			mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text),
					getString(R.string.no_records_stores_brands)) {
				@Override
				protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener,
						String query, boolean reload, boolean loadMore) {
					// Query, reload and loadMore are ignored: every load fetches the full list and
					// keeps its Result for later searches.
					resultBrandListData = BrandListProvider.loadBrandActivityList(BrandListActivity.this, listener, activityModel);
					return resultBrandListData;
				}
			};
			setDataSource(mListDataSource);
			searchListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text),
					getString(R.string.no_records_brands_search)) {
				@Override
				protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener,
						String query, boolean reload, boolean loadMore) {
					com.fenvalio.commons.Result result;
					// A search typed before the first full load has finished returns status false
					// with an empty message instead of filtering.
					if(resultBrandListData == null) {
						result = new com.fenvalio.commons.Result();
						result.setStatus(false);
						result.setMessage("");
					}
					else {
						// Filters in memory by name prefix; no network request is made.
						result = BrandListProvider.searchBrand(listener, resultBrandListData, query);
					}
					return result;
				}
			};
			
			// Inflated before setupViews, because setupViews hides and retitles this view's
			// children.
			addBrandFooterView = View.inflate(this, R.layout.add_location_layout, null);
			addBrandFooterView.setOnClickListener(this);
			setupViews();
			ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.list_divider_color));
			getListView().setDivider(dividerColor);
			getListView().setDividerHeight(3);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		MenuItem searchMenuItem = menu.add(0, PreferenceHelper.search_menu_id, 0, getString(R.string.search_text));
	    searchMenuItem.setIcon(R.drawable.search)
	    	.setActionView(mSearchView)
	    	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    // The action view is read back from the menu item, and the lookups below run on that view.
	    mSearchView = (SearchView) searchMenuItem.getActionView();
	    setSearchViewInActionbar(searchMenuItem);
		return true;
	}
	
	
	private void setSearchViewInActionbar(MenuItem searchMenuItem) {
		// Looks up SearchView's internal child views by their platform resource names, so that the
		// search icon, text colour and close button can be customised.
		int searchIconId = mSearchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
		ImageView searchIconImageView = (ImageView) mSearchView.findViewById(searchIconId);
		searchIconImageView.setImageResource(android.R.drawable.ic_menu_search);

		searchIconId  = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		final View mQueryTextView  = mSearchView.findViewById(searchIconId);
		((EditText) mQueryTextView).setHint("");
		((EditText) mQueryTextView).setTextColor(getResources().getColor(R.color.white));
		
	    ((EditText) mQueryTextView).setOnEditorActionListener(new TextView.OnEditorActionListener() {            
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	// Returning true consumes the editor action and only hides the keyboard; searching
	        	// is already driven by text changes.
	        	hideKeyboard(v);
	        	return true;
	        }
	    });
	    
	    
	    searchIconId = mSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
	    ImageView mCloseButton = (ImageView) mSearchView.findViewById(searchIconId);
	    if(mCloseButton != null) {
			mCloseButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Log.d(TAG, "mCloseButton onClick");
					((EditText)mQueryTextView).setText("");
					mSearchView.setIconified(true);
				}
			});
	    }
	    
	    setupSearchView(searchMenuItem);
	}
	
	private void setupSearchView(MenuItem menuItem) {
		mSearchView.setIconifiedByDefault(true);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {			
			@Override
			public boolean onClose() {
				Log.d(TAG, "onClose");
				// Restores the full brand list; returning false leaves SearchView's own close
				// handling in place.
				resetDataSource();
				return false;
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		startSearch(query);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		startSearch(newText);
		return false;
	}
	
	/**
	 * Empty text starts no search and does not restore the full list, so the current data source
	 * stays as it is. Non-empty text cancels any pending run and schedules a new one 100 ms later:
	 * typing "n", "ni", "nik" within that window runs a single search for "nik".
	 */
	private void startSearch(String searchString) {
		this.searchString = searchString;
		if (searchString.length() > 0) {
			Log.d(TAG, "searchString");
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 100);
		}
	}

	@Override
	public void setDataSource(MIListDataSource ds) {
		Log.d(TAG, "setDataSource");
		dataSource = ds;
	}
	
	private void resetDataSource() {
		Log.d(TAG, "resetDataSource");
		isSearching = false;
		setDataSource(mListDataSource);
		onReLoad();
		hideKeyboard(mSearchView);
	}
	
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Always uses the search view's window token, whichever view is passed in.
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	private BrandListRowHelper.BrandListAdapter brandListAdapter;

	@Override
	protected void setMainAdapter() {
		// Picks one of four layouts: while loading, a progress bar and status view; with rows, the
		// brand rows and the add-brand footer; a search with no rows, the footer alone; otherwise
		// the status view with its empty or error text.
		if (getDataSource().isLoading())
        {
            adapter.addView(DialogUtils.getLoadingProgressBar(this));
            adapter.addView(getDataSource().getStatusView());
        }
        else if (getDataSource().hasData())
        {
        	adapter.addAdapter(brandListAdapter);
        	adapter.addView(addBrandFooterView);
        }
        else if(isSearching) {
        	adapter.addView(addBrandFooterView);
        }
        else
        {
        	adapter.addView(getDataSource().getStatusView());
        }
        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setupViews() {
		isHomeCalledFinish = true;
		// A new MergeAdapter and brand adapter are created here, and both are cleared again by
		// clearAdapters.
		adapter = new MergeAdapter();
		brandListAdapter = new BrandListRowHelper.BrandListAdapter(this, activityModel);
		loadAdapters();
		
		// Reuses the add-location layout as the add-brand footer by hiding its two images and
		// changing its title.
		ImageView locationImage = (ImageView)addBrandFooterView.findViewById(R.id.img);
		locationImage.setVisibility(View.GONE);
		ImageView imgPoweredBy = (ImageView)addBrandFooterView.findViewById(R.id.imgPoweredBy);
		imgPoweredBy.setVisibility(View.GONE);
		TextView heading = (TextView)addBrandFooterView.findViewById(R.id.txt_title);
		heading.setText(getString(R.string.add_brand_text));
		heading.setTextColor(getResources().getColor(R.color.black));
		heading.setTextSize(20);
	}

	@Override
	public String getCacheFileName() {
		return null;
	}

	@Override
	protected ArrayList<ListHelper.RowContent> getContentArray() {
		// Reads from whichever data source is active, full or search.
		return getDataSource().getContentArray();
	}

	@Override
	protected void clearAdapters() {
		brandListAdapter.clear();
        adapter.clearAll();
	}

	@Override
	protected void addInAdapter(ListHelper.RowContent rc) {
		// Both data sources emit only BrandsRowContent rows, so this cast holds for every row.
		BrandListRowHelper.BrandsRowContent brandsRowContent = (BrandListRowHelper.BrandsRowContent)rc;
		brandListAdapter.add(brandsRowContent);
	}

	@Override
	public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
		BrandListRowHelper.BrandsRowContent rowContent
			= (BrandListRowHelper.BrandsRowContent) content;
		
		Analytics.logEvent("brand_list_ui_action", "row_tap", "selected brand : " + rowContent.getSelectedBrand().name);
		// The selection is written into the model before the model is put into the intent, so the
		// next screen receives it.
		activityModel.setSelectedBrand(rowContent.getSelectedBrand());
		finish();
		Intent intent = new Intent(this, CollateralActivity.class);
		intent.putExtra("ActivityModel", activityModel);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "ADD BRAND HIT");
		Analytics.logEvent("brand_list_ui_action", "row_tap", "add_location_button");
		finish();
		Intent intent = new Intent(this, AddLocationActivity.class);
		intent.putExtra("ActivityModel", activityModel);
		startActivity(intent);
	}

	@Override
	public void onHomeBackPress() {
		finish();
	}
	
/*----------------------------------------------------------
|	 Activity Lifecycle methods										
-----------------------------------------------------------*/
	@Override 
	public void onResume() {
		super.onResume();
		// Records a page view each time the screen returns to the foreground.
		Analytics.logPageView(this);
	}
	
}
