/*
 * Turns activity-log records into list rows: each ActivityLogRowContent wraps one ActivityLogs
 * record with a title and a date string, and ActivityRowAdapter binds it into a recycled row. The
 * row shows a description line built from the end time, the date and the receipt total, a brand or
 * activity logo loaded through the shared ImageLoader, and a receipt-status icon. While binding,
 * getView also writes the row's receiptStatus back into the row content, so that value follows the
 * last bind. Row taps and status-icon taps are sent to whichever list host the adapter was built
 * for.
 */
package com.fenvalio.activitylog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitylogs.ActivityLogs;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class ActivityLogsRowHelper
{
    /*****************************************
     * Row Content, ViewHolder and Adapter for activity logs List.
     *****************************************/

    /**
     * Content of Row
     */
    public static class ActivityLogRowContent extends ListHelper.RowContent
    {
        /**
         * Set to the brand name, or to the activity name when the brand name is blank or equals
         * "None" in any letter case.
         */
        public String title;
        /**
         * Holds the date string given to the constructor; getView puts it after the formatted end
         * time and leaves it out when blank.
         */
        public String description;
        /**
         * Copied from the record, but getView loads the logo from activityLogData, so changing
         * this field does not change the image shown.
         */
        public String brandLogo;
        /**
         * The full record; getView reads the receipt info, the end time, the brand name and both
         * logos from it on every bind.
         */
        public ActivityLogs activityLogData;
        public boolean isNeedsAttention;
        /**
         * Written by getView each time the row is bound, from receiptMissing or
         * receiptInfo.status; it is not set in the constructor.
         */
        public int     receiptStatus;
        public String  ActivityLogo;

        /**
         * Constructor
         * @param activityLogsJson
         */
        public ActivityLogRowContent(final ActivityLogs activityLogsJson, String date)
        {
            new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_logo)
                    .showImageForEmptyUri(R.drawable.default_logo)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            // Stored as given; a blank value only drops the " | date" part from the row text.
            description           = date;

            // Example: brandName "none" gives the activity name as the title, while brandName
            // "Acme" is used as it is.
            if (Utilities.IsNullOrEmptyWhiteSpace(activityLogsJson.brandName) || activityLogsJson.brandName.equalsIgnoreCase("None"))
            {
                title = activityLogsJson.activityName;
            }
            else
            {
                title = activityLogsJson.brandName;
            }

            brandLogo             = activityLogsJson.brandLogo;
            this.activityLogData  = activityLogsJson;
            isNeedsAttention      = activityLogsJson.needsAttention;

        }

        /**
         * Returns the date string held in description.
         */
        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        /**
         * Returns and sets the brand logo URL.
         */
        public String getBrandLogo()
        {
            return brandLogo;
        }

        public void setBrandLogo(String brandLogo)
        {
            this.brandLogo = brandLogo;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public boolean isNeedsAttention()
        {
            return isNeedsAttention;
        }

        public void setNeedsAttention(boolean isNeedsAttention)
        {
            this.isNeedsAttention = isNeedsAttention;
        }

        public int getReceiptStatus()
        {
            return receiptStatus;
        }

        public void setReceiptStatus(int receiptStatus)
        {
            this.receiptStatus = receiptStatus;
        }
    }

    /**
     * Adapter for Row
     */
    public static class ActivityRowAdapter extends ListHelper.RowAdapter
    {
        private LayoutInflater vi;
        /**
         * Used here only to format the record's endTime for the description line.
         */
        private ActivityModel activityModel;

        /**
         * Typed as Activity; the fragment constructor stores the fragment's host activity here,
         * and getView branches on its runtime type.
         */
        private Activity miListActivity;
        /**
         * Null when the adapter was built from a list activity.
         */
        private MIListFragment miListFragment;

        /**
         * One set of image options shared by every row this adapter binds.
         */
        private DisplayImageOptions options;
        ImageSize imageSize;
        protected Typeface     MuseoSans700;

        public ActivityRowAdapter(MIListActivity miListActivity, ActivityModel activityModel)
        {
            // The layout id passed here is 0 because getView inflates activity_logs_list_item
            // itself.
            super(miListActivity, 0);
            this.vi                 = (LayoutInflater)miListActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.miListActivity     = miListActivity;
            this.activityModel      = activityModel;

            MuseoSans700  = Typeface.createFromAsset(this.miListActivity.getAssets(), "fonts/MuseoSans_700-webfont.ttf");

            // Shows default_logo while loading and for an empty URI, caches in memory and on disk,
            // rounds corners with radius 20, and scales the bitmap exactly.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_logo)
                    .showImageForEmptyUri(R.drawable.default_logo)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        public ActivityRowAdapter(MIListFragment miListFragment, ActivityModel activityModel)
        {
            super(miListFragment, 0);
            // The fragment must already be attached, because its host activity supplies the
            // inflater service and the font assets.
            this.vi                 = (LayoutInflater)miListFragment.getSherlockActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.miListFragment     = miListFragment;
            this.miListActivity       = miListFragment.getSherlockActivity();
            this.activityModel      = activityModel;

            MuseoSans700  = Typeface.createFromAsset(this.miListActivity.getAssets(), "fonts/MuseoSans_700-webfont.ttf");

            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_logo)
                    .showImageForEmptyUri(R.drawable.default_logo)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;

            ActivityLogViewHolder holder = null;
            // Every item in this adapter must be an ActivityLogRowContent, or this cast throws.
            ActivityLogRowContent activityLogRowContent = (ActivityLogRowContent)this.getItem(position);

            // A new row is inflated and its views are looked up once, then the holder is kept in
            // the tag so recycled rows skip findViewById.
            if (row == null)
            {
                holder = new ActivityLogViewHolder();
                row = vi.inflate(R.layout.activity_logs_list_item, parent, false);

                holder.activityTitle        = (TextView)row.findViewById(R.id.activityTitle);
                holder.activityDescription  = (TextView)row.findViewById(R.id.description);
                holder.activityImage        = (ImageView)row.findViewById(R.id.activityImage);
                holder.statusImage          = (ImageView)row.findViewById(R.id.statusImage);
                holder.sectionArrow         = (ImageView)row.findViewById(R.id.imgArrow);
                row.setTag(holder);
            }
            else
            {
                holder = (ActivityLogViewHolder)row.getTag();
                // A recycled row may still show the previous row's icon, so the icon starts hidden
                // and is shown again only by the receipt checks below.
                holder.statusImage.setVisibility(View.GONE);
            }

            holder.activityTitle.setText(activityLogRowContent.title);

            // Both parts start empty so that a missing total or date adds nothing to the text.
            String price = "";
            String date = "";

            /*** Displaying total amount of each activity if receiptInfo is not null ***/
            if(activityLogRowContent.activityLogData.receiptInfo != null)
                price = activityLogRowContent.activityLogData.receiptInfo.total;

            // Example: total "12.50" becomes " | $12.50"; a null or blank total adds nothing.
            if(!Utilities.IsNullOrEmptyWhiteSpace(price))
                price = " | $" + price;
            else
                price = "";
           /*********************************************************************************/

            if(!Utilities.IsNullOrEmptyWhiteSpace(activityLogRowContent.description))
                date = " | " + activityLogRowContent.description;

            // Example: endTime formatted by activityModel, description "Mon" and total "12.50"
            // give "<end time> | Mon | $12.50".
            holder.activityDescription.setText(activityModel.getDateTime(activityLogRowContent.activityLogData.endTime, false) + date + price);

            // Uses the same brand test as the title, so a row titled with the activity name also
            // shows the activity logo.
            if(!Utilities.IsNullOrEmptyWhiteSpace(activityLogRowContent.activityLogData.brandName) && !activityLogRowContent.activityLogData.brandName.equalsIgnoreCase("None"))
            {
                ImageLoader.getInstance().displayImage(activityLogRowContent.activityLogData.brandLogo, holder.activityImage, options);
            }
            else
            {
                ImageLoader.getInstance().displayImage(activityLogRowContent.activityLogData.activityLogo, holder.activityImage, options);
            }

            // A missing receipt is checked first and wins even when receiptInfo is also present.
            if(activityLogRowContent.activityLogData.receiptMissing)
            {
                holder.statusImage.setBackgroundResource(R.drawable.upload_receipt);
                activityLogRowContent.setReceiptStatus(PreferenceHelper.STATUS_NO_RECEIPT);
                holder.statusImage.setVisibility(View.VISIBLE);
            }
            else if (activityLogRowContent.activityLogData.receiptInfo != null && holder.statusImage != null)
            {
                int status = activityLogRowContent.activityLogData.receiptInfo.status;

                // The raw server code is stored first; the processing branch below may replace it
                // with the shared processing value.
                activityLogRowContent.setReceiptStatus(activityLogRowContent.activityLogData.receiptInfo.status);

                // Codes 3, 4 and 6 each map to their own icon. Codes 1, 2, 5 and 7 are all stored
                // as 2 and use the processing icon. Any other code keeps the stored raw value and
                // leaves the status icon hidden.
                if (status == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
                    holder.statusImage.setBackgroundResource(R.drawable.problem_with_reciept);
                else if (status == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
                    holder.statusImage.setBackgroundResource(R.drawable.validate_receipt);
                else if (status == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
                    holder.statusImage.setBackgroundResource(R.drawable.accept_receipt);
                else if (status == PreferenceHelper.STATUS_PROCESSING_RECEIPT || status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_ONE || status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_FIVE || status == PreferenceHelper.STATUS_ADMIN_REVIEW_PROCESSING_RECEIPT_SEVEN)
                {
                    activityLogRowContent.setReceiptStatus(PreferenceHelper.STATUS_PROCESSING_RECEIPT);
                    holder.statusImage.setBackgroundResource(R.drawable.processing_receipt);
                }

                if (status >= 1 && status <= 7)
                    holder.statusImage.setVisibility(View.VISIBLE);
            }
            else
            {
                // With no receipt info and no missing flag, the row is recorded as a receipt
                // problem, but the icon is not made visible here.
                activityLogRowContent.setReceiptStatus(PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT);
            }

            // The choice depends on the host activity's runtime type, not on which constructor
            // built the adapter.
            if (miListActivity instanceof MIListActivity)
            {
                row.setOnClickListener(new ListHelper.OnRowItemClickListener(position, (MIListActivity) miListActivity, activityLogRowContent));
                // The status icon gets its own component listener, so a tap on it can be told
                // apart from a tap on the rest of the row.
                holder.statusImage.setOnClickListener(new ListHelper.OnRowItemComponentClickListener(position, activityLogRowContent, (MIListActivity) miListActivity, true));
            }
            else
            {
                row.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListFragment, activityLogRowContent));
                holder.statusImage.setOnClickListener(new ListHelper.OnRowItemComponentClickListener(position, activityLogRowContent, miListFragment, true));
            }

            return row;
        }
    }

    /**
     * View Holder for Row
     */
    public static class ActivityLogViewHolder extends ListHelper.ViewHolder
    {
        TextView activityTitle;
        TextView activityDescription;
        ImageView activityImage;
        /**
         * Hidden at the start of every rebind of a recycled row, and shown only for a missing
         * receipt or for status codes 1 to 7.
         */
        ImageView statusImage;
        ImageView sectionArrow;
    }
}
