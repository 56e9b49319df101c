/*
 * Base list fragment for screens whose rows come from an MIListDataSource. Subclasses provide the
 * data source, the row array and the adapters. When a load ends, the data source calls
 * onLoadComplete(source, loadMore), which copies getContentArray's rows into the adapters and then
 * either installs a new main adapter or refreshes the existing one. onResume starts
 * MILocationService and reloads an idle, empty source when the subclass asks for it; onPause
 * cancels a running load and stops the service. The cache helpers here use getCacheFileName, apart
 * from the data source's own cacheKey.
 */
package com.fenvalio.commons;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.ViewHolder;
import com.fenvalio.datamodel.ActivityModel;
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

public abstract class MIListFragment extends SherlockListFragment {

    private static final String TAG = "MIListFragment";
    protected static boolean refreshFully = true;
    protected ActionBar actionBar;
    static final int MENU_MANUAL_REFRESH = 0;
    static final int MENU_DISABLE_SCROLL = 1;
    static final int MENU_SET_MODE = 2;
    static final int MENU_DEMO = 3;
    static final int DIALOG_PROGRESS = 0;
    public boolean isNextPageExist, isThisLastPage;
    protected MIListDataSource dataSource;
    /**
     * Must be assigned by setMainAdapter; a loadMore completion calls notifyDataSetChanged on it
     * without building a new one.
     */
    protected MergeAdapter adapter;
    protected int page = 1;
    protected ViewStub loadViewStub = null;
    /**
     * Read from the launching intent's "ActivityModel" extra; it is null when the extra is absent.
     */
    protected ActivityModel activityModel;

    /**
     * A null or empty name makes the cache helpers below skip the file.
     */
    public abstract String getCacheFileName();

    /**
     * Called on every full (non-loadMore) load completion; it must leave the adapter field set,
     * because setListAdapter is given that field next.
     */
    protected abstract void setMainAdapter();

    /**
     * loadAdapters walks this list in order and passes each row to addInAdapter.
     */
    protected abstract ArrayList<RowContent> getContentArray();

    protected abstract void addInAdapter(RowContent rc);

    protected abstract void clearAdapters();

    public abstract void onClick(ViewHolder holder, int option, RowContent rowContent);

    public abstract void setupViews();

    /**
     * onResume consults this before it reloads an empty, idle data source.
     */
    public abstract boolean shouldReloadDataSourceOnResume();

    public MIListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activityModel = (ActivityModel) getSherlockActivity().getIntent().getSerializableExtra(
                "ActivityModel");
    }

    public void setDataSource(MIListDataSource ds) {
        Log.d(TAG, "setDataSource");
        dataSource = ds;
    }

    public MIListDataSource getDataSource() {
        Log.d(TAG, "getDataSource");
        return dataSource;
    }

    /**
     * Reads the whole file into a buffer sized to its length; it returns null when there is no
     * name, the file is missing or the read throws.
     */
    public String getDataFromCache() {
        Log.d(TAG, "getDataFromCache");
        String data = null;
        if (getCacheFileName() != null && !getCacheFileName().equals("")) {
            File f = new File(getSherlockActivity().getCacheDir(), getCacheFileName());
            if (f.exists()) {
                byte[] buffer = new byte[(int) f.length()];
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(f));
                    bis.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                        }
                    }
                }
                data = new String(buffer);
            }
        } else {
            Log.e(TAG, "Unable to Get cache data");
        }

        return data;
    }

    /**
     * Overwrites the file; a missing name or a write error shows a short toast instead.
     */
    public void saveDataInCache(String data) {
        Log.d(TAG, "saveDataInCache");
        if (getCacheFileName() != null && !getCacheFileName().equals("")) {
            File f = new File(getSherlockActivity().getCacheDir(), getCacheFileName());
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileWriter fw = new FileWriter(f);
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write(data);
                } finally {
                    bw.close();
                }
            } catch (IOException e) {
                Toast.makeText(getSherlockActivity(), "Unable to cache data", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getSherlockActivity(), "Unable to cache data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when there is no name and "" when the file is missing; otherwise it builds the
     * same label format as the data source. Unlike that version, it works for any host.
     */
    public String getLastUpdated() {
        Log.d(TAG, "getLastUpdated");
        if (getCacheFileName() != null && !getCacheFileName().equals("")) {
            File f = new File(getSherlockActivity().getCacheDir(), getCacheFileName());
            if (f.exists()) {
                long timeNow = f.lastModified();

                SimpleDateFormat df = new SimpleDateFormat("dd MMM, hh:mma");
                Date dt = new Date(timeNow);
                String dateTime = df.format(dt);

                return "Last Updated: " + dateTime;
            }
        } else {
            return null;
        }
        return "";
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        ImageUtils.cleanupCache();
    }

    public void shakingStarted() {
        Log.d(TAG, "Shaking started!");
    }

    public void shakingStopped() {
        Log.d(TAG, "Shaking stopped!");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        Log.i(TAG, "Starting the MILocationService");
        getActivity().startService(new Intent(getActivity(), MILocationService.class));

        // The reload runs only when the subclass opts in, a data source exists, no load is running
        // and the source has no rows. If a cancelled load had already delivered rows, hasData is
        // true and nothing reloads.
        if (shouldReloadDataSourceOnResume()) {
            if (getDataSource() != null) {
                if (!getDataSource().isLoading()) {
                    if (!getDataSource().hasData()) {
                        onReLoad();
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (this.getDataSource() != null) {
            // Only a running task is cancelled; its onCancelled still reports back through
            // onLoadComplete.
            this.getDataSource().cancelLoad();
        }
        getActivity().stopService(new Intent(getActivity(), MILocationService.class));
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Reloads with an empty query and loadMore false, so the rows are replaced and not appended.
     */
    public void onReLoad() {
        Log.d(TAG, "onReLoad()");

        if (this.getDataSource() != null) {
            Log.d(TAG, "Reloading List...");
            this.getDataSource().reLoad("", false);
        } else {
            Log.d(TAG, "Can't Reload List... Datasource null");
        }
    }

    /**
     * Passes the caller's query and loadMore flag through to the data source's reLoad, which
     * always sets reload to true.
     */
    public void onReLoad(String queryString, boolean loadMore) {
        Log.d(TAG, "onReLoad()" + queryString);

        if (this.getDataSource() != null) {
            Log.d(TAG, "Reloading List with queryString " + queryString);
            this.getDataSource().reLoad(queryString, loadMore);
        } else {
            Log.d(TAG, "Can't Reload List... Datasource null");
        }
    }

    /**
     * Only hides the activity's indeterminate progress indicator; the data source calls the
     * two-argument version.
     */
    public void onLoadComplete() {
        Log.i(TAG, "In OnLoadComplete()");
        getSherlockActivity().setProgressBarIndeterminateVisibility(false);

    }

    public void hidePullRefresh() {
        Log.d(TAG, "hidePullRefresh");
    }

    public void onLoadComplete(MIListDataSource pListDataSource, boolean loadMore) {
        Log.d(TAG, "onLoadComplete");
        // Results from a data source that setDataSource has since replaced are ignored.
        if (pListDataSource == getDataSource()) {
            loadAdapters(loadMore);
        }
    }

    protected void loadAdapters(boolean loadMore) {

        Log.d(TAG, "loadAdapters");

        hidePullRefresh();

        // A paging load keeps the adapter's existing rows; a full load empties them first.
        if (!loadMore) {
            clearAdapters();
        }
        // Rows are copied only when the source is idle; postLoad clears isLoading before it
        // notifies this fragment.
        if (getDataSource() != null && !getDataSource().isLoading()) {
            for (final ListIterator<RowContent> inmsgIter = getContentArray().listIterator(); inmsgIter
                    .hasNext();) {
                addInAdapter(inmsgIter.next());
            }
        }

        Log.d(TAG, "loadAdapters");
        Log.i(TAG, "Calling reloadAdapters for list");

        // A full load builds and installs a new main adapter; a paging load only refreshes the
        // adapter already installed.
        if (!loadMore) {
            Log.d(TAG, "setMainAdapter called");

            setMainAdapter();
            this.setListAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void clearContentArray() {
        Log.d(TAG, "loadAdapters");
        getContentArray().clear();
    }

    protected void addInContentArray(RowContent rc) {
        Log.d(TAG, "addInContentArray");
        getContentArray().add(rc);
    }

    /**
     * Empty click hooks; subclasses override the ones their rows use.
     */
    public void onClick(int optionNumber, RowContent rowContent) {

    }

    public void onLongClick(ViewHolder holder, RowContent rowContent) {

    }

    public void onClick(ViewHolder holder, RowContent rowContent, boolean isUsername) {

    }

    public void onClick(ViewHolder holder, int position, View view) {

    }

    public void onGridItemClick(String userId) {

    }

}
