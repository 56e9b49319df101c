/*
 * Loads rows for a list or grid screen on a background AsyncTask and hands them back to the screen
 * that owns it. Each constructor binds to one host (an MIListActivity, MIListFragment or
 * MIGridFragment), sets the other two to null and starts a load at once. LoadTask runs the
 * subclass's processLoadTask off the UI thread. Rows reported through onRowItemFound are appended
 * to mContentArray on the UI thread. postLoad then records the error state, shows emptyText when
 * no rows arrived and calls the host's onLoadComplete. cacheKey names a file in the host's cache
 * directory, which the subclass reaches through the listener's cache methods.
 */
package com.fenvalio.commons;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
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

public abstract class MIListDataSource {

    private static final String TAG = "MIListDataSource";
    protected static boolean refreshFully = true;
    /**
     * True from preLoad until postLoad runs, whether the task finished or was cancelled.
     */
    private boolean isLoading = false;
    private boolean loadResultedInError = false;
    /**
     * preLoad resets only loadResultedInError, so this keeps the last failure's message until a
     * later failure replaces it.
     */
    private String loadingError = "";
    /**
     * Only one of the three host references is non-null; methods that need a host check activity
     * first, then the list fragment, then the grid fragment.
     */
    private MIListFragment listFragmentActivity;
    private MIGridFragment gridFragmentActivity;
    /**
     * Filled on the UI thread by onProgressUpdate and emptied at the start of every load that is
     * not loadMore.
     */
    protected ArrayList<RowContent> mContentArray = new ArrayList<RowContent>();
    /**
     * File name under the host's cache directory; null or empty turns the cache methods into
     * no-ops.
     */
    private String cacheKey = "";
    public MIListActivity activity;
    /**
     * Created only when the host passed in is non-null; it shows loadingText while loading and
     * emptyText after a load that produced no rows.
     */
    private TextView statusView;
    private String loadingText, emptyText;
    /**
     * Looked up lazily from the activity host the first time setStubOverlay runs, then reused.
     */
    private ViewStub viewStub;

    /**
     * Binds to a grid fragment; the status view uses the fragment's host activity as its context.
     */
    public MIListDataSource(MIGridFragment fragmentActivity, String url, String cacheKey,
            String anyQuery, String loadingText, String emptyText) {

        this.gridFragmentActivity = fragmentActivity;
        this.activity = null;
        this.listFragmentActivity = null;
        this.cacheKey = cacheKey;

        if (gridFragmentActivity != null) {
            statusView = new TextView(gridFragmentActivity.getSherlockActivity());
        }
        this.loadingText = loadingText;
        this.emptyText = emptyText;
        // execute runs onPreExecute synchronously on this thread, so preLoad and the array
        // clearing happen before any subclass constructor body; processLoadTask then runs on a
        // background thread.
        load(anyQuery, false, false);
    }

    public MIListDataSource(MIListActivity activity, String url, String cacheKey,
            String anyQuery, String loadingText, String emptyText) {

        this.activity = activity;
        this.listFragmentActivity = null;
        this.gridFragmentActivity = null;
        this.cacheKey = cacheKey;

        if (activity != null) {
            statusView = new TextView(activity);
            // Only the activity-hosted variant sets the status text colour.
            statusView.setTextColor(activity.getResources().getColor(R.color.black));

        }
        this.loadingText = loadingText;
        this.emptyText = emptyText;
        load(anyQuery, false, false);
    }

    public MIListDataSource(MIListFragment fragmentActivity, String url, String cacheKey,
            String anyQuery, String loadingText, String emptyText) {

        this.listFragmentActivity = fragmentActivity;
        this.activity = null;
        this.gridFragmentActivity = null;
        this.cacheKey = cacheKey;

        if (listFragmentActivity != null) {
            statusView = new TextView(listFragmentActivity.getSherlockActivity());
        }
        this.loadingText = loadingText;
        this.emptyText = emptyText;
        load(anyQuery, false, false);
    }

    /**
     * Reads the whole cache file into a buffer sized to the file's length. Returns null when the
     * key is empty, the file does not exist or the read throws.
     */
    public String getDataFromCache() {
        String data = null;
        if (cacheKey != null && !cacheKey.equals("")) {
            File f = null;
            if (activity != null) {
                f = new File(activity.getCacheDir(), cacheKey);
            } else if (listFragmentActivity != null) {
                f = new File(listFragmentActivity.getSherlockActivity().getCacheDir(), cacheKey);
            } else {
                f = new File(gridFragmentActivity.getSherlockActivity().getCacheDir(), cacheKey);
            }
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
                // The bytes are decoded with the platform default charset, the same one FileWriter
                // uses in saveDataInCache. If the read returned fewer bytes, this is built from a
                // partly zero-filled buffer.
                data = new String(buffer);
            }
        } else {
            Log.e(TAG, "Unable to Get cache data");
        }

        return data;
    }

    /**
     * FileWriter truncates the file, so each call replaces the earlier contents. I/O errors are
     * caught and not reported to the caller.
     */
    public void saveDataInCache(String data) {
        if (cacheKey != null && !cacheKey.equals("")) {
            File f = null;
            if (activity != null) {
                f = new File(activity.getCacheDir(), cacheKey);
            } else if (listFragmentActivity != null) {
                f = new File(listFragmentActivity.getSherlockActivity().getCacheDir(), cacheKey);
            } else {
                f = new File(gridFragmentActivity.getSherlockActivity().getCacheDir(), cacheKey);
            }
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
            }
        }
    }

    /**
     * Returns null unless a cache key is set and the host is an activity. Returns "" when the
     * cache file does not exist. Otherwise it returns the label with the file's modification time
     * as day, short month name and 12-hour time with an AM/PM marker, in the default locale.
     */
    public String getLastUpdated() {
        if (cacheKey != null && !cacheKey.equals("") && activity != null) {
            File f = null;
            if (activity != null) {
                f = new File(activity.getCacheDir(), cacheKey);
            } else if (listFragmentActivity != null) {
                f = new File(listFragmentActivity.getSherlockActivity().getCacheDir(), cacheKey);
            } else {
                f = new File(gridFragmentActivity.getSherlockActivity().getCacheDir(), cacheKey);
            }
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

    /**
     * Cancels only a task that is running; a pending or finished task is left alone.
     */
    public void destroy() {
        cancelLoad();
    }

    /**
     * The most recent task; load replaces it each time it starts a new one.
     */
    protected LoadTask mLoadTask;

    public ArrayList<RowContent> getContentArray() {
        return mContentArray;
    }

    /* Starts the load task; a running one is cancelled and started again */
    public void load(String anyQuery, boolean reload, boolean loadMore) {
        // A null or FINISHED task starts a new one directly. A RUNNING task is cancelled and
        // replaced. The remaining status, PENDING, only shows the "processing" toast, and this
        // request is dropped.
        if (mLoadTask != null && mLoadTask.getStatus() != LoadTask.Status.FINISHED) {
            if (mLoadTask.getStatus() == LoadTask.Status.RUNNING) {
                // The cancelled task still calls onCancelled once its background work returns,
                // which goes through postLoad and notifies the host.
                mLoadTask.cancel(true);
                mLoadTask = new LoadTask();
                mLoadTask.loadMore = loadMore;
                // The three values travel as strings in a fixed order (query, reload, loadMore)
                // and are parsed back by index in doInBackground.
                mLoadTask.execute(anyQuery, Boolean.toString(reload),
                        Boolean.toString(loadMore));
            } else {
                Toast.makeText(activity, activity.getString(R.string.processing),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            mLoadTask = new LoadTask();
            mLoadTask.loadMore = loadMore;
            mLoadTask.execute(anyQuery, Boolean.toString(reload),
                    Boolean.toString(loadMore));
        }
    }

    /**
     * Passes reload as true, which reaches processLoadTask as its refresh argument.
     */
    public void reLoad(String anyQuery, boolean loadMore) {
        load(anyQuery, true, loadMore);
    }

    /**
     * Only a RUNNING task is cancelled and dropped, so a later load starts a fresh task.
     */
    protected void cancelLoad() {
        if (mLoadTask != null && mLoadTask.getStatus() == LoadTask.Status.RUNNING) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
    }

    /**
     * Stays 0 until the first task's onPostExecute sets it to 1, so the first load never touches
     * the menu or the overlay. From the second load on, onPreExecute disables the menu and shows
     * the stub, and onPostExecute re-enables and hides them.
     */
    int refresh_count = 0;

    /**
     * An activity host is told without the loadMore flag. Fragment hosts are told only while
     * isAdded is true, so a detached fragment gets no callback.
     */
    public void loadComplete(boolean loadMore) {
        Log.d(TAG, "contentArray size: " + getContentArray().size());
        if (activity != null) {
            activity.onLoadComplete(this);
        } else {
            if (listFragmentActivity != null && listFragmentActivity.isAdded()) {
                listFragmentActivity.onLoadComplete(this, loadMore);
            } else if (gridFragmentActivity != null && gridFragmentActivity.isAdded()) {
                gridFragmentActivity.onLoadComplete(this, loadMore);
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean loadResultedInError() {
        return loadResultedInError;
    }

    public String loadingError() {
        return loadingError;
    }

    public boolean hasData() {
        return mContentArray.size() > 0;
    }

    public TextView getStatusView() {
        return statusView;
    }

    /**
     * setTextSize with a plain number uses scaled pixels. statusView must already exist, which
     * needs a non-null host at construction.
     */
    public void setStatusViewFontcolorTypeface(int fontColor, int fontSize, Typeface tfItalic,
            int fontStyle) {
        statusView.setTextColor(fontColor);
        statusView.setTextSize(fontSize);
        statusView.setTypeface(tfItalic,fontStyle);
    }

    private void preLoad() {
        isLoading = true;
        loadResultedInError = false;
        if (statusView != null) {
            statusView.setText(loadingText);
        }
    }

    /**
     * A null result comes from onCancelled and leaves the error flags as preLoad set them.
     * Otherwise the load counts as failed when either isTrue or hasBeenProcessed returns false.
     */
    private void postLoad(Result result, boolean loadMore) {
        isLoading = false;
        if (result != null) {
            if (!result.isTrue() || !result.hasBeenProcessed()) {
                loadingError = result.getMessage();
                loadResultedInError = true;
            } else {
                loadResultedInError = false;
            }
        }
        // When rows did arrive, the status view keeps the loadingText that preLoad set.
        if (mContentArray.size() <= 0) {
            statusView.setText(emptyText);
        }
        loadComplete(loadMore);
    }

    /**
     * Runs on the background thread inside doInBackground. The subclass reports each row through
     * the listener's onRowItemFound and can use its cache and clearRowItems methods. The returned
     * Result goes to postLoad.
     */
    protected abstract Result processLoadTask(RowItemFoundListener rowItemFoundListener,
            String anyQuery, boolean refresh, boolean loadMore);

    /**
     * With loadMore true the existing rows stay, so the next page is appended after them.
     */
    public void clearContentArray(boolean loadMore) {
        if (!loadMore) {
            mContentArray.clear();
        }
    }

    protected void addInContentArray(RowContent rc) {
        mContentArray.add(rc);
    }

    /**
     * Any exception from the lookup is caught and printed; with no stub found, the call changes
     * nothing.
     */
    public void setStubOverlay(boolean status) {
        try {

            if (viewStub == null) {
                viewStub = (ViewStub) activity.findViewById(R.id.stub_load);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (viewStub != null) {
            // true hides the stub overlay. false makes it visible.
            if (status) {
                viewStub.setVisibility(View.GONE);
            } else {
                viewStub.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Acts as both the background task and the RowItemFoundListener that processLoadTask reports
     * through. The progress type is RowContent, so each published row reaches the UI thread.
     */
    protected class LoadTask extends AsyncTask<String, RowContent, Result> implements
            RowItemFoundListener {

        /**
         * Guards the three request fields that doInBackground writes and getQuery reads from
         * another thread.
         */
        private final Object mLock = new Object();
        private String mQuery;
        /**
         * load sets loadMore before execute so that onPreExecute can see it; doInBackground then
         * reassigns the same value from params[2].
         */
        private boolean reload, loadMore;

        public LoadTask() {

        }

        public void onPreExecute() {
            MIListDataSource.this.preLoad();
            Log.i(TAG, "onPreExecute- " + loadMore);
            // load sets loadMore before execute, so the array is cleared only when not paging.
            MIListDataSource.this.clearContentArray(loadMore);
            // Non-zero only after some earlier task has completed normally; see refresh_count.
            if (refresh_count != 0) {
                MIListActivity.setEnableMenu(false);
                setStubOverlay(false);
            }

        }

        String getQuery() {
            synchronized (mLock) {
                return mQuery;
            }
        }

        public Result doInBackground(String... params) {
            synchronized (mLock) {
                Log.i(TAG, "Size of Params is - " + params.length);
                mQuery = params[0];
                reload = Boolean.parseBoolean(params[1]);
                loadMore = Boolean.parseBoolean(params[2]);
            }

            // mQuery is read outside the lock, but it is the same thread that just wrote it.
            return MIListDataSource.this.processLoadTask(this, mQuery, reload, loadMore);
        }

        /**
         * Runs on the UI thread, so rows are appended to mContentArray there, in the order they
         * were published. Rows still queued when the task is cancelled are dropped.
         */
        public void onProgressUpdate(RowContent... values) {

            if (isCancelled()) {
                return;
            }
            for (RowContent rowcontent : values) {
                MIListDataSource.this.addInContentArray(rowcontent);
            }
        }

        /**
         * AsyncTask calls this only for a task that was not cancelled, so refresh_count turns 1
         * only after a completed load.
         */
        public void onPostExecute(Result result) {
            Log.i(TAG, "onPostExecute- " + loadMore);
            if (refresh_count != 0) {
                MIListActivity.setEnableMenu(true);
                setStubOverlay(true);
            }
            refresh_count = 1;

            MIListDataSource.this.postLoad(result, loadMore);

        }

        /**
         * Passes a null result so the error flags are left unchanged, while the host is still
         * notified through loadComplete.
         */
        public void onCancelled() {
            Log.i(TAG, "onCancelled- " + loadMore);
            MIListDataSource.this.postLoad(null, loadMore);
        }

        @Override
        public void onRowItemFound(RowContent rc, ArrayList<RowContent> rowContents) {

            // The rowContents argument is not used. Null rows and rows found after cancellation
            // are not published; publishProgress delivers each row to onProgressUpdate on the UI
            // thread.
            if (rc != null && !isCancelled()) {
                this.publishProgress(rc);
            }
        }

        @Override
        public void saveRowsDataInCache(String data) {
            MIListDataSource.this.saveDataInCache(data);
        }

        @Override
        public String getRowsDataFromCache() {
            return MIListDataSource.this.getDataFromCache();
        }

        /**
         * Applies the same loadMore rule as onPreExecute, so a paging load keeps its earlier rows.
         */
        @Override
        public void clearRowItems() {
            Log.i(TAG, "clearRowItems- " + loadMore);
            MIListDataSource.this.clearContentArray(loadMore);
        }
    }
}
