/*
 * Provides the row type, view holder and list adapter that draw the settings list.
 * SettingsRowContent carries an ID and a title. SettingsListAdapter turns each row into a
 * row_txt_arrow view, caches its subviews in a SettingsViewHolder kept as the view's tag, and
 * attaches a click listener that reports the row to the hosting MIListActivity or MIListFragment.
 */
package com.fenvalio.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class SettingsListRowHelper {

    public static class SettingsRowContent extends ListHelper.RowContent {

        private String title = "";

        public SettingsRowContent(String ID, String title) {
            // Only the ID and title are used; the second superclass argument is null for every
            // settings row.
            super(ID, null);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The title doubles as the row's string form.
         */
        public String toString() {
            return title;
        }

    }

    public static class SettingsViewHolder extends ListHelper.ViewHolder {
        TextView txtTitle, txtDetails;
        ImageView imgIcon;
    }

    public static class SettingsListAdapter extends ListHelper.RowAdapter {
        MIListFragment miListFragment;
        /**
         * Both constructors set this field; for a fragment it is the fragment's SherlockActivity,
         * so resources in getView always come from an activity.
         */
        Activity miListActivity;
        protected Typeface MuseoSans500;

        public SettingsListAdapter(MIListActivity context) {
            super(context, R.layout.row_txt_arrow);
            miListActivity = context;
            MuseoSans500 = Utilities.getMuseuo500Font(context);
        }

        public SettingsListAdapter(MIListFragment context) {
            super(context, R.layout.row_txt_arrow);
            miListFragment = context;
            MuseoSans500 = Utilities.getMuseuo500Font(context.getSherlockActivity());
            miListActivity = context.getSherlockActivity();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingsRowContent settingRowContent = (SettingsRowContent) getItem(position);
            SettingsViewHolder settingsViewHolder;
            // A new row is inflated and styled once. Recycled rows reuse the holder stored in the
            // tag and only get fresh text, ID and listener.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_txt_arrow, null);

                settingsViewHolder = new SettingsViewHolder();
                settingsViewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.sectionArrow);
                settingsViewHolder.txtTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
                settingsViewHolder.txtTitle.setTypeface(MuseoSans500);
                ViewGroup.LayoutParams params = settingsViewHolder.txtTitle.getLayoutParams();
                // The height of 60 is in pixels, while setTextSize with a plain float uses scaled
                // pixels.
                params.height = 60;
                settingsViewHolder.txtTitle.setLayoutParams(params);
                settingsViewHolder.txtTitle.setTextSize(18);
                convertView.setBackgroundDrawable(miListActivity.getResources().getDrawable(R.drawable.selector_list_settings_row));
                convertView.setTag(settingsViewHolder);
            } else {
                settingsViewHolder = (SettingsViewHolder) convertView.getTag();
                // The arrow is reset to visible whenever a row is recycled.
                settingsViewHolder.imgIcon.setVisibility(View.VISIBLE);
            }
            settingsViewHolder.txtTitle.setText(settingRowContent.title);
            settingsViewHolder.setID(settingRowContent.getID());
            // A new listener is bound on every call so that it carries this position. The branch
            // follows the runtime type of miListActivity, so an adapter built from a fragment
            // whose activity is an MIListActivity still reports to that activity.
            if (miListActivity instanceof MIListActivity)
                convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, (MIListActivity) miListActivity, settingRowContent));
            else
                convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListFragment, settingRowContent));


            return convertView;
        }
    }

}
