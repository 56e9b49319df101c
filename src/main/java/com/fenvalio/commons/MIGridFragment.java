/*
 * Base fragment for grid screens fed by an MIListDataSource, with a plain-text cache file in the
 * host activity's cache directory. The data source is given through setDataSource. It calls
 * onLoadComplete(source, isLoadingMore) when it finishes. If that source is still the current one,
 * loadAdapters copies the rows from the subclass's content array into the adapter through
 * addInAdapter. Then it either attaches a fresh main adapter to gridView or tells the existing one
 * that data changed. The cache helpers all depend on getCacheFileName: a null or empty name turns
 * them off. Every method that calls getSherlockActivity needs the fragment to be attached.
 */
package com.fenvalio.commons;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalio.utils.ImageUtils;
import com.fenvalio.utils.MergeAdapter;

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
public abstract class MIGridFragment extends SherlockFragment {

	private static final String TAG = "MIGridFragment";
	
	protected MIListDataSource dataSource;
	protected MergeAdapter adapter;
	/**
	 * Static, so one flag is shared by every instance of every subclass.
	 */
	protected static boolean refreshFully = true;
	
	protected  GridView gridView;
	private View mLoadPanel;
	
	static final int DIALOG_PROGRESS = 0;	

	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;

		 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		 {
		 	return super.onCreateView(inflater, container, savedInstanceState);
		 }

	@Override 
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		if(gridView != null){
		}
	}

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
			File file = new File(getSherlockActivity().getCacheDir(), getCacheFileName());
			byte[] bytes = null;
			if(file.exists()) {
				// The buffer is sized to the file length cast to int, and one read call fills it.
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
			File file = new File(getSherlockActivity().getCacheDir(), getCacheFileName());
			try {			
				if(!file.exists()) {
					file.createNewFile();
				}
				FileWriter fw = null;
				try {
					fw = new FileWriter(file);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write(pMessage);
					// Closing bw flushes the buffered text into the file. The finally block closes
					// fw as well, which covers a write that throws before bw.close runs; closing a
					// Writer that is already closed has no effect.
					bw.close();
				} catch (IOException e) {
					Toast.makeText(getSherlockActivity(), "Unable to cache data", Toast.LENGTH_SHORT).show();
				} finally {
					try {
						if(fw!=null) fw.close();
					} catch (IOException e) {

					}
				}
			} catch (IOException e) {
				Toast.makeText(getSherlockActivity(), "Unable to cache data", Toast.LENGTH_SHORT).show();
			}
		}  else {
			Toast.makeText(getSherlockActivity(), "Unable to cache data", Toast.LENGTH_SHORT).show();
		}
	}

	/** Returns the filename of the cache file. */
	public abstract String getCacheFileName();

	/** Returns the latest last updated message. */
	public String getLastUpdated() {
		Log.d(TAG,"getLastUpdated");
		if(getCacheFileName() != null && !getCacheFileName().equals("")) {
			File file = new File(getSherlockActivity().getCacheDir(), getCacheFileName());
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
	public void onDestroy() 
	{
		Log.d(TAG,"onDestroy");
		// ImageUtils.cleanupCache runs each time any grid fragment is destroyed, after the
		// superclass teardown.
		super.onDestroy();
		ImageUtils.cleanupCache();
	}

	//---------------------------------Shaking logic----------------------------------
	
	public void shakingStarted() 
	{
		Log.d(TAG, "Shaking started!");
	}
	 public void shakingStopped() 
		{
	    Log.d(TAG, "Shaking stopped!");
		}
	 
	 //---------------------------------Life cycle methods----------------------------------
	 	
	 /* It is called when configuration is changed*/
	 public void onConfigurationChanged(Configuration newConfig) {
	 		super.onConfigurationChanged(newConfig);
	 		Log.d(TAG,"onConfigurationChanged");
	 	}
	 	
	 	public void onSaveInstanceState(Bundle outState) {
	 		super.onSaveInstanceState(outState);
	 		Log.d(TAG,"onSaveInstanceState");
	 	}

	 	public void onStart() {
	 		super.onStart();
	 		Log.d(TAG,"onStart");
	 	}

	 	/*onResume can be used to set UI responses to some data manipulation in onPause*/
		 public void onResume() {
	 		super.onResume();
	 		Log.d(TAG,"onResume");
	 	}
		 
	 	public void onPause() {
	 		super.onPause();
	 		Log.d(TAG,"onPause");
	 	}

	 	
		 public void onStop() {
			Log.d(TAG,"onStop");
			super.onStop();
		}
		 
		 //---------------------- Refresh list------------------------
			/*Relod/refresh list*/
			public void onReLoad(){
				Log.d(TAG,"onReLoad()");
				if(getDataSource()!= null) {
					Log.d(TAG,"Reloading List...");
					getDataSource().reLoad("", false);
				} else {
					Log.d(TAG,"Can't Reload List... Datasource null");
				}
			}

			/*Relod/refresh list*/
			public void onReLoad(String queryString, boolean loadMore){
				Log.d(TAG,"onReLoad()"+queryString);
				if(getDataSource()!= null) {
					Log.d(TAG,"Reloading List with queryString "+queryString);
					getDataSource().reLoad(queryString, loadMore);
				} else {
					Log.d(TAG,"Can't Reload List... Datasource null");
				}
			}

			 /*Hides the progress indicator.*/
	 		public void onLoadComplete() {

	 			Log.i(TAG, "In OnLoadComplete()");
	 			
	 			getSherlockActivity().setProgressBarIndeterminateVisibility(false);
	 		}

			public void hidePullRefresh() {
				Log.d(TAG,"hidePullRefresh");
					getSherlockActivity().setProgressBarIndeterminateVisibility(false);
			}

			/*Loads the adapters if passed datasource is the current one.*/
			public void onLoadComplete(MIListDataSource pListDataSource,boolean isLoadingMore) {
				
				
				Log.d(TAG,"onLoadComplete");
				if(pListDataSource == getDataSource()) {
					loadAdapters(isLoadingMore);
					if(gridView != null) {
					}
				}
			}

			/*Reloades the adapters: clears adapter and loads it from content array*/
			protected void loadAdapters(boolean isLoadingMore) {
				
				Log.d(TAG, "loadAdapters");
				hidePullRefresh();
				
				// On a full load the adapters are cleared first. On a load-more they are kept, and
				// the rows are added on top of them.
				if(!isLoadingMore) {
					clearAdapters();
				}
				// While the source reports that it is still loading, no rows are added, so a full
				// load leaves the adapters empty.
				if (!getDataSource().isLoading()) {
					// Each row in the content array is passed to addInAdapter in list order.
					for (ListIterator<ListHelper.RowContent> inmsgIter = getContentArray().listIterator(); inmsgIter.hasNext();) {
						ListHelper.RowContent rc = inmsgIter.next();
						
						
						addInAdapter(rc);
					}
				}
				Log.d(TAG, "loadAdapters");
				Log.i(TAG, "Calling reloadAdapters for list");
				if(!isLoadingMore){
					Log.d(TAG, "setMainAdapter called");
					// gridView receives whatever adapter holds after setMainAdapter runs.
					setMainAdapter();
					
					gridView.setAdapter(adapter);
					
					
				}else{
					// Keeps the adapter the grid already has and only tells it that its data
					// changed.
					adapter.notifyDataSetChanged();
				}
			}

			protected  abstract void setMainAdapter();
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
			 * No-op hooks for subclasses that handle grid taps.
			 */
			public void onGridItemClick(int position,ListHelper.RowContent rowContent){}
			
			public void onGridItemLongClick(int position, ListHelper.RowContent rowContent) {}
			
			public abstract void setupViews();

			
}
