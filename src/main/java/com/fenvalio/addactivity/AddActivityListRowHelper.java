/*
 * Supplies the row content, view holder and adapter for the add-activity list. Each
 * AddActivityRowContent takes the name and logo URL from one ActivityContent when it is built.
 * AddActivityListAdapter inflates row_img_txt_txt, styles the title, puts a placeholder icon in
 * place and then loads the logo through ImageLoader. A tap on a row is passed, with its position
 * and row content, to the host list activity or fragment.
 */
package com.fenvalio.addactivity;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.shopalongapp.R;

public class AddActivityListRowHelper
{
    /*****************************************
     * Row Content, ViewHolder and Adapter for Add Activity List.
     *****************************************/

    public static class AddActivityRowContent extends ListHelper.RowContent
    {
        /**
         * The source record; the title and imageUrl below are copied from it in the constructor,
         * and setActivityContentList does not update them.
         */
        private ActivityContent activityContentList;
        private String imageUrl;
        private String title;

        public AddActivityRowContent(ActivityContent activityContentList)
        {
            this.activityContentList = activityContentList;
            title = activityContentList.activityName;
            imageUrl = activityContentList.logo;
        }

        public ActivityContent getActivityContentList()
        {
            return activityContentList;
        }

        public void setActivityContentList(ActivityContent activityContentList)
        {
            this.activityContentList = activityContentList;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl)
        {
            this.imageUrl = imageUrl;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }

    public static class AddActivityViewHolder extends ListHelper.ViewHolder
    {
        ImageView imgIcon;
        TextView txtTitle;

    }

    public static class AddActivityListAdapter extends ListHelper.RowAdapter
    {
        /**
         * Typed as Activity; in the fragment constructor this is the fragment's host activity, and
         * getView branches on its runtime type.
         */
        Activity miListActivity;
        MIListFragment miListFragment;

        protected Typeface MuseoSans500;
        private DisplayImageOptions options;

        public AddActivityListAdapter(MIListActivity miListActivity)
        {
            super(miListActivity, R.layout.row_img_txt_txt);
            this.miListActivity = miListActivity;
            // The font is loaded once per adapter and applied to the title on every bind.
            MuseoSans500 = Typeface.createFromAsset(miListActivity.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
            // Shows add_activity_dark while loading and for an empty URI, caches in memory and on
            // disk, rounds corners with radius 5, and scales exactly.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.add_activity_dark)
                    .showImageForEmptyUri(R.drawable.add_activity_dark)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(5))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        public AddActivityListAdapter(MIListFragment miListFragment)
        {
            super(miListFragment, R.layout.row_img_txt_txt);
            this.miListFragment = miListFragment;
            // The fragment must be attached here, since its host activity supplies the font assets
            // and the colours used in getView.
            this.miListActivity = miListFragment.getSherlockActivity();
            MuseoSans500 = Typeface.createFromAsset(miListActivity.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.add_activity_dark)
                    .showImageForEmptyUri(R.drawable.add_activity_dark)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(5))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Every item must be an AddActivityRowContent, or this cast throws.
            AddActivityRowContent rowContent = (AddActivityRowContent) getItem(position);
            AddActivityViewHolder viewHolder = null;

            // A new view is inflated only when none is recycled; the holder kept in its tag saves
            // lookups on later binds.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.row_img_txt_txt, null);

                viewHolder = new AddActivityViewHolder();

                viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);

                convertView.setTag(viewHolder);
            }
            else
                viewHolder = (AddActivityViewHolder) convertView.getTag();

            // The font and colour are set on every bind, not only when the view is first inflated.
            viewHolder.txtTitle.setTypeface(MuseoSans500);
            viewHolder.txtTitle.setTextColor(miListActivity.getResources().getColor(R.color.text_foreground_color));

            // The icon size is 60 by 60 raw pixels and is not scaled for screen density.
            RelativeLayout.LayoutParams imgLayoutparams = new RelativeLayout.LayoutParams(60, 60);
            viewHolder.imgIcon.setLayoutParams(imgLayoutparams);
            // The placeholder is set first so a recycled view does not keep the previous row's
            // logo while the new one loads.
            viewHolder.imgIcon.setImageResource(R.drawable.add_activity_dark);

            ImageLoader.getInstance().displayImage(rowContent.imageUrl, viewHolder.imgIcon, options);

            viewHolder.txtTitle.setText(rowContent.title);


            // The choice depends on the host activity's runtime type, not on which constructor
            // built the adapter.
            if (miListActivity instanceof MIListActivity)
                convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, (MIListActivity) miListActivity, rowContent));
            else
                convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListFragment, rowContent));

            return convertView;
        }
    }
}
