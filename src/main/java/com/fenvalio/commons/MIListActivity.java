/*
 * Base list activity that styles the action bar, offers a refresh menu item, and keeps a cache
 * file per screen. Subclasses call onCreate(bundle, viewID) from their own onCreate. It requests
 * the title-bar progress feature before it sets the layout, and it reads an ActivityModel from the
 * intent. Between onResume and onPause the activity runs a ShakeSensor and MILocationService.
 * onResume also starts a load when the data source has no data. When the source calls
 * onLoadComplete, loadAdapters rebuilds the adapter from the content array and sets it on the
 * list. Analytics sessions span onStart to onStop, and the refresh item's enabled state is kept in
 * a static menu shared by every instance.
 */
package com.fenvalio.commons;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.utils.ImageUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.ShakeSensor;
import com.shopalongapp.R;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

@SuppressWarnings("unused")
public abstract class MIListActivity extends SherlockListActivity implements ShakeSensor.Callback {

	private static final String TAG = "MIListActivity";
	protected ActionBar actionBar;
	protected MIListDataSource dataSource;
	protected ActivityModel activityModel;
	protected MergeAdapter adapter;
	protected static boolean refreshFully = true;
	public static ViewStub viewStub;
	/**
	 * Holds the menu from the latest onCreateOptionsMenu of any instance; setEnableMenu acts on
	 * this menu only.
	 */
	static Menu menu;

	static final int DIALOG_PROGRESS = 0;	
	
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;
	
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState, int viewID) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		Log.d(TAG,"onCreate");
		setProgressBarIndeterminate(true);
		setProgressBarIndeterminateVisibility(false);
		setContentView(viewID);
		// Null when the intent carries no "ActivityModel" extra.
		activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
		
		actionBar=getSupportActionBar();
		
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_logo));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		// The refresh item, with id Menu.FIRST + 9, is added only when the dashboard singleton has
		// data. Otherwise setEnableMenu finds nothing to change.
		if(DashboardModel.Instance().getDashboardData()!=null){
		menu.add(Menu.NONE, Menu.FIRST + 9, 1, getString(R.string.refresh))
		.setIcon(R.drawable.ic_menu_refresh)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
		
		MIListActivity.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Does nothing until some instance has created its menu. It scans for the item with id
	 * Menu.FIRST + 9, sets its enabled state, and uses the pressed icon while the item is
	 * disabled.
	 */
	public static void setEnableMenu(boolean enable){
		if(MIListActivity.menu!=null){
			for(int i=0;i<MIListActivity.menu.size();i++){
				if(MIListActivity.menu.getItem(i).getItemId()==Menu.FIRST+9){
					MIListActivity.menu.getItem(i).setEnabled(enable);
					if(enable){
						MIListActivity.menu.getItem(i).setIcon(R.drawable.ic_menu_refresh);
					
					}else{
					
						MIListActivity.menu.getItem(i).setIcon(R.drawable.ic_menu_refresh_pressed);
					}
					
				}

			}
		}
	}
	@Override 
	public void setContentView(int viewID) {
		super.setContentView(viewID);
		Log.d(TAG,"setContentView");
	}
	
	/** Initiates views and stuff here is appliable by subclasses. */
	public abstract void setupViews();
	
	//-------------------------- Data source accessors---------------------------

	/** Sets the datasource. */
	public void setDataSource(MIListDataSource ds) {
		Log.d(TAG,"setDataSource");
		dataSource = ds;
	}

	/** Returns current datasource. */
	public MIListDataSource getDataSource() {
		Log.d(TAG,"getDataSource");
		return dataSource;
	}

	//-------------------------- Caching accessors ---------------------------

	/** Loads data from cache file if single page. */
	public String getDataFromCache (){
		Log.d(TAG,"getDataFromCache");
		if(getCacheFileName() != null && !getCacheFileName().equals("")) {
			File file = new File(getCacheDir(), getCacheFileName());
			byte[] bytes = null;
			if(file.exists()) {
				bytes = new byte[(int) file.length()];
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(new FileInputStream(file));
					in.read(bytes);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						if(in!=null) in.close();
					} catch (IOException e) {

					}
				}   
				return new String(bytes);
			}
		} else {
			Log.e(TAG,"Unable to Get cache data");
		}
		return null;
	}

	/** Saves data to cache file. */
	public void saveDataInCache (String pMessage){
		Log.d(TAG,"saveDataInCache");
		if(getCacheFileName() != null && !getCacheFileName().equals("")) {
			File file = new File(getCacheDir(), getCacheFileName());
			try {			
				if(!file.exists()) {
					file.createNewFile();
				}
				FileWriter fw;
				BufferedWriter bw = null;
				try {
					fw = new FileWriter(file);
					bw = new BufferedWriter(fw);
					bw.write(pMessage);
				} catch (IOException e) {
					Toast.makeText(this, "Unable to cache data", Toast.LENGTH_SHORT).show();
				} finally {
					// bw.close flushes and also closes fw. An IOException thrown here is caught by
					// the outer catch and shows the same toast. If the FileWriter constructor
					// throws, bw stays null and nothing is closed.
					if(bw!=null) bw.close();
				}
			} catch (IOException e) {
				Toast.makeText(this, "Unable to cache data", Toast.LENGTH_SHORT).show();
			}
		}  else {
			Toast.makeText(this, "Unable to cache data", Toast.LENGTH_SHORT).show();
		}
	}

	/** Returns the filename of the cache file. */
	public abstract String getCacheFileName();

	/** Returns the latest last updated message. */
	public String getLastUpdated() {
		Log.d(TAG,"getLastUpdated");
		if(getCacheFileName() != null && !getCacheFileName().equals("")) {
			File file = new File(getCacheDir(), getCacheFileName());
			if(file.exists()) {
				long lastModifiedMillis = file.lastModified();
				SimpleDateFormat df = new SimpleDateFormat("dd MMM, hh:mma");
				Date dt = new Date(lastModifiedMillis);
				String lastUpdated = df.format (dt);
				return "Last Updated: "+lastUpdated;
			}
		} else {
			return null;
		}
		return "";
	}

	//-------------------------- Clean Up in on Desrtoy---------------------------
	@Override
	protected void onDestroy() 
	{
		Log.d(TAG,"onDestroy");
		super.onDestroy();
		ImageUtils.cleanupCache();
		// Also clears ImageLoader's memory cache, which is a single shared instance, so images
		// cached for other screens are dropped too.
		ImageLoader.getInstance().clearMemoryCache();
	}

	//---------------------------------Shaking logic----------------------------------
	private ShakeSensor shaker = null;
	public void shakingStarted() 
	{
		Log.d(TAG, "Shaking started!");
	}
	@Override
	public void shakingStopped() 
	{
	    Log.d(TAG, "Shaking stopped!");
	}
	 
	//---------------------------------Life cycle methods----------------------------------
	 
	 	/*Called from last saved state*/
	 	protected void onRestoreInstanceState(Bundle pSaveInstanceState) {
	 		super.onRestoreInstanceState(pSaveInstanceState);
	 		Log.d(TAG,"onRestoreInstanceState");
	 	}
	 	
	 	/* It is called when configuration is changed*/
	 	public void onConfigurationChanged(Configuration newConfig) {
	 		super.onConfigurationChanged(newConfig);
	 		Log.d(TAG,"onConfigurationChanged");
	 	}
	 	
	 	@Override
	 	protected void onSaveInstanceState(Bundle outState) {
	 		super.onSaveInstanceState(outState);
	 		Log.d(TAG,"onSaveInstanceState");
	 		if( isFinishing() ){
	 			}
	 	}
	 	
	 	@Override
		public Object onRetainNonConfigurationInstance() {
	 		Log.d(TAG,"onRetainNonConfigurationInstance");
	 		return getContentArray();
		}

	 	@Override
	 	public void onStart() {
	 		super.onStart();
	 		Log.d(TAG,"onStart");
	 		// Paired with Analytics.endSession in onStop.
	 		Analytics.startSession(this);
	 	}

	 	/*Reloads the list if there is no data yet and starts the shake sensor and location service*/
		@Override
	 	public void onResume() {
	 		super.onResume();
	 		Log.d(TAG,"onResume");
	 		// A reload starts only when a source is set, is not loading, and has no data, so
	 		// resuming a screen that already has rows does not fetch again.
	 		if (getDataSource()!=null && !getDataSource().isLoading() && !getDataSource().hasData()) {
				onReLoad();
			}
	 		shaker = new ShakeSensor(this, 1.25d, 500L, this);
	 		// The location service is started on every resume and stopped on every pause, so it
	 		// runs only while this screen is in the foreground.
	 		Intent serviceIntent=new Intent(this,MILocationService.class);
	 		startService(serviceIntent);
	 	}
	 	 
	 	@Override
	 	public void onPause() {
	 		super.onPause();
	 		if(getDataSource() != null)
	 		{
	 			// Cancels any load still in progress when the screen leaves the foreground.
	 			getDataSource().cancelLoad();
	 		}
	 		
	 		Log.d(TAG,"onPause");
	 		// onResume always runs before onPause in the activity lifecycle, so shaker is set by
	 		// this point.
	 		shaker.close();
	 		
	 		Intent serviceIntent=new Intent(this,MILocationService.class);
	 		stopService(serviceIntent);	
	 	}

		@Override
		protected void onStop() {
			Log.d(TAG,"onStop");
			Analytics.endSession(this);
			super.onStop();
		}
		
		//---------------------- Refresh list------------------------
		/*Relod/refresh list*/
		public void onReLoad(){
			if(getDataSource()!= null) {
				getDataSource().reLoad("", false);
			}
		}
		
		/*Relod/refresh list*/
		public void onReLoad(String queryString){
			if(getDataSource()!= null) {
				getDataSource().reLoad(queryString, false);
			}
		}
		
		/*Hides the progress indicator.*/
 		public void onLoadComplete() {

 			Log.d(TAG, "In OnLoadComplete()");
 			
 			setProgressBarIndeterminateVisibility(false);
 		}

		public void hidePullRefresh() {
			Log.d(TAG,"hidePullRefresh");
		   	setProgressBarIndeterminateVisibility(false);
		}

		/*Loads the adapters if passed datasource is the current one.*/
		public void onLoadComplete(MIListDataSource dataSrc) {
			
			Log.d(TAG,"onLoadComplete");
			
			if(dataSrc == getDataSource()) {
				loadAdapters();
			}
		}
		
		/*Reloades the adapters: clears adapter and loads it from content array*/
		protected void loadAdapters() {
			Log.d(TAG, "loadAdapters");
			hidePullRefresh();
			clearAdapters();
			if (!getDataSource().isLoading()) {
				for (ListIterator<ListHelper.RowContent> inmsgIter = getContentArray().listIterator(); inmsgIter.hasNext();) {
						ListHelper.RowContent rc = inmsgIter.next();
						addInAdapter(rc);
				}
			}
			Log.d(TAG, "loadAdapters");
			Log.i(TAG, "Calling reloadAdapters for list");
			// The list is given whatever adapter holds after setMainAdapter runs.
			setMainAdapter();
			setListAdapter(adapter);
		}
		
		protected abstract void setMainAdapter();
		protected abstract void clearAdapters();
		protected abstract void addInAdapter(ListHelper.RowContent rc);
		protected abstract ArrayList<ListHelper.RowContent> getContentArray();
		
		/** Clears content array. Override if multiple arrays. */
		protected void clearContentArray() {
			Log.d(TAG, "loadAdapters");
			getContentArray().clear();
		}
		
		/** Adds to content array. Override if multiple arrays. */
		protected void addInContentArray(ListHelper.RowContent rc) {
			Log.d(TAG,"addInContentArray");
			getContentArray().add(rc);
		}
		
		/**
		 * A no-op default; the abstract overload that takes a ViewHolder is the one subclasses
		 * must supply.
		 */
		public void onClick(int position, ListHelper.RowContent rowContent){
		}
		
		public abstract void onClick(ListHelper.ViewHolder holder, int position, ListHelper.RowContent rowContent);
		
		@Override 
		public boolean onOptionsItemSelected(MenuItem item) {
				// Home calls onHomeBackPress only when isHomeCalledFinish is true, which it is not
				// by default. The refresh id starts a fresh reload. Each case falls through to the
				// superclass result.
				switch (item.getItemId()) {
				case android.R.id.home:
    		        // app icon in action bar clicked
					if(isHomeCalledFinish){
						onHomeBackPress();
					}
    		        break;
				case Menu.FIRST + 9:
						
						onReLoad();
					break;
				default:
					break;
				}
				return super.onOptionsItemSelected(item);	
		}
		public abstract void onHomeBackPress();
		protected  boolean isHomeCalledFinish=false;
}
