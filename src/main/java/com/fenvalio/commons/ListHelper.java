/*
 * Shared list plumbing: an abstract row model with ID and thumbnail, an abstract view holder with
 * a row id, click listeners that forward taps to a hosting MIListActivity or MIListFragment, and
 * an ArrayAdapter base that keeps the inflater and host. Each listener stores one host; the
 * activity is checked first and the fragment is the fallback. The row's view tag supplies the
 * ViewHolder passed along with the position and content. RowAdapter.setImage shows a placeholder,
 * then swaps in a rounded-corner image from ImageUtils, either straight from the cache or through
 * the callback.
 */
package com.fenvalio.commons;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvalio.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class ListHelper {

    /**
     * Generic container for a row item in a list, with an
     * ID and a thumbnail.
     */
    public static abstract class RowContent {
        /**
         * Both fields default to "" rather than null, so getters never return null for rows built
         * with the no-argument constructor.
         */
        String thumbnail = "";
        String ID = "";

        public RowContent() {

        }

        /**
         * Argument order is ID first, then thumbnail, the reverse of the field declarations.
         */
        public RowContent(String rID, String eThumb) {
            thumbnail = eThumb;
            ID = rID;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getID() {
            return ID;
        }

    }

    /**
     * Callbacks for finding, caching and clearing row items.
     */
    public interface RowItemFoundListener {
        void onRowItemFound(RowContent entry, ArrayList<RowContent> linkedEntries);

        void saveRowsDataInCache(String entryID);

        String getRowsDataFromCache();

        void clearRowItems();
    }

    /**
     * Generic superclass for an AdapterView view holder.
     */
    public static abstract class ViewHolder {

        /**
         * Empty string until setID is called, so the getter never returns null by default.
         */
        String id = ""; //id of the row

        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }
    }

    public static class OnRowItemClickListener implements View.OnClickListener {
        /**
         * Each constructor fills exactly one host, either the activity or the fragment; the other
         * stays null.
         */
        private int mPosition;
        private MIListActivity activity;
        private RowContent content;
        private MIListFragment fragmentActivity;

        public OnRowItemClickListener(int position, MIListActivity activity, RowContent content) {
            mPosition = position;
            this.activity = activity;
            this.content = content;
        }

        public OnRowItemClickListener(int position, MIListFragment activity, RowContent content) {
            mPosition = position;
            fragmentActivity = activity;
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's tag is cast to ViewHolder, so a tag of another type throws
            // ClassCastException. A missing tag passes a null holder on to the host.
            ViewHolder mHolder = (ViewHolder) v.getTag();
            // The activity wins whenever it is set; otherwise the fragment must be non-null, or
            // the call fails.
            if (activity != null)
                activity.onClick(mHolder, mPosition, content);
            else
                fragmentActivity.onClick(mHolder, mPosition, content);
        }

    }

    public static class OnRowItemLongClickListener implements View.OnLongClickListener {
        private int mPosition;
        private MIListActivity activity;
        private RowContent content;
        private MIListFragment fragmentActivity;

        /**
         * This constructor leaves content null, and the fragment one leaves the position at 0.
         */
        public OnRowItemLongClickListener(int position, MIListActivity activity) {
            mPosition = position;
            this.activity = activity;
        }

        public OnRowItemLongClickListener(RowContent content, MIListFragment activity) {
            this.content = content;
            fragmentActivity = activity;
        }

        @Override
        public boolean onLongClick(View v) {
            ViewHolder mHolder = (ViewHolder) v.getTag();
            // For an activity host the long press goes to the ordinary three-argument onClick.
            // Only a fragment host receives onLongClick.
            if (activity != null)
                activity.onClick(mHolder, mPosition, content);
            else
                fragmentActivity.onLongClick(mHolder, content);
            // Returns false, so the view treats the long press as unhandled.
            return false;
        }

    }

    public static class OnRowItemComponentClickListener implements View.OnClickListener {
        private int mPosition;
        private MIListActivity activity;
        private RowContent content;
        private MIListFragment fragmentActivity;
        /**
         * Chooses the host's two-argument onClick(position, content) when true, or the
         * holder-carrying three-argument form when false. Constructors that omit it leave it
         * false.
         */
        private boolean isButtonClick;

        public OnRowItemComponentClickListener(int position, MIListActivity activity, RowContent content) {
            mPosition = position;
            this.activity = activity;
            this.content = content;
        }

        public OnRowItemComponentClickListener(int position, MIListFragment activity) {
            mPosition = position;
            fragmentActivity = activity;
        }

        /**
         * Leaves the position at 0 and isButtonClick false, so clicks reach onClick(holder, 0,
         * content).
         */
        public OnRowItemComponentClickListener(RowContent content, MIListFragment activity) {
            this.content = content;
            fragmentActivity = activity;
        }

        public OnRowItemComponentClickListener(int position, MIListFragment activity,
                                               boolean isButtonClick) {
            mPosition = position;
            fragmentActivity = activity;
            this.isButtonClick = isButtonClick;
        }

        public OnRowItemComponentClickListener(int position, RowContent content, MIListActivity activity,
                                               boolean isButtonClick) {
            mPosition = position;
            this.activity = activity;
            this.content = content;
            this.isButtonClick = isButtonClick;
        }

        public OnRowItemComponentClickListener(int position, RowContent content, MIListFragment fragment,
                                               boolean isButtonClick) {
            mPosition = position;
            fragmentActivity = fragment;
            this.content = content;
            this.isButtonClick = isButtonClick;
        }

        @Override
        public void onClick(View v) {
            // Example: built with (3, content, fragment, true), a click calls fragment.onClick(3,
            // content); with false it calls onClick(holder, 3, content), where holder is the
            // view's tag.
            ViewHolder mHolder = (ViewHolder) v.getTag();

            if (activity != null) {
                if (isButtonClick)
                    activity.onClick(mPosition, content);
                else
                    activity.onClick(mHolder, mPosition, content);
            } else {
                if(isButtonClick)
                    fragmentActivity.onClick(mPosition, content);
                else
                    fragmentActivity.onClick(mHolder, mPosition, content);
            }
        }
    }

    public static class RowAdapter extends ArrayAdapter<RowContent> {
        /**
         * Each constructor fills the inflater and at most one of the three host fields.
         */
        LayoutInflater inflater;
        MIListActivity context;
        MIListFragment listFragmentActivity;
        MIGridFragment gridFragmentActivity;
        private static final Map<ImageView, String> imageUrls = new WeakHashMap<ImageView, String>();

        public RowAdapter(MIListActivity context, int viewid) {
            super(context, viewid);
            this.context = context;
            inflater = context.getLayoutInflater();
        }

        /**
         * Fragment hosts supply their activity as the ArrayAdapter context and the source of the
         * inflater.
         */
        public RowAdapter(MIListFragment context, int viewid) {
            super(context.getSherlockActivity(), viewid);
            listFragmentActivity = context;
            inflater = context.getSherlockActivity().getLayoutInflater();
        }

        public RowAdapter(MIGridFragment context, int viewid) {
            super(context.getSherlockActivity(), viewid);
            gridFragmentActivity = context;
            inflater = context.getSherlockActivity().getLayoutInflater();
        }

        /**
         * Keeps only the inflater, so every host field stays null for MIActivity-based adapters.
         */
        public RowAdapter(MIActivity context, int viewid) {
            super(context, viewid);
            this.inflater = context.getLayoutInflater();
        }

        public LayoutInflater getLayoutInflater() {
            return inflater;
        }

        public MIListActivity getContextActivity() {
            // Null unless the adapter was built from an MIListActivity.
            return context;
        }

        /**
         * The placeholder is set first, so the view never shows a stale image while loading. A
         * drawable already returned by loadDrawable is shown at once; the callback later shows the
         * loaded image, or resets to the placeholder when the drawable is null. Every image is
         * converted to a bitmap and given rounded corners before display.
         */
        public void setImage(final ImageView imageView, final String url, final int RDrawableID) {

            imageView.setImageResource(RDrawableID);
            imageUrls.put(imageView, url);
            Drawable cachedImage = ImageUtils.loadDrawable(url, new ImageUtils.ImageCallback() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                    if (!TextUtils.equals(url, imageUrls.get(imageView)))
                        return;
                    if (imageDrawable != null)
                        imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(ImageUtils.drawableToBitmap(imageDrawable)));
                    else
                        imageView.setImageResource(RDrawableID);
                }

            });
            if (cachedImage != null){
                imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(ImageUtils.drawableToBitmap(cachedImage)));
            }else{
                // A cache miss only logs the placeholder id; the image then depends on the
                // callback.
                Log.d("test","Image Id"+RDrawableID);
            }
        }
    }
}
