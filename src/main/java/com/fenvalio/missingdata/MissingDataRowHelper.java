/*
 * Row types for the missing-data list: a content object that carries one message string, a view
 * holder with one TextView, and an adapter that inflates row_txt_txt and shows each message in
 * black. The adapter reuses recycled row views through the holder stored as each view's tag.
 * Because of this, the view lookup and the colour setup run only when a row is first inflated;
 * later rows just set their text.
 */
package com.fenvalio.missingdata;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.shopalongapp.R;

public class MissingDataRowHelper {

    public static class MissingDataViewHolder extends ListHelper.ViewHolder {
        TextView txtMessage;
    }

    public static class MissingDataRowContent extends ListHelper.RowContent {
        /**
         * The message is also passed to RowContent as its first argument, while getMessage returns
         * this field.
         */
        private String msg = "";

        public MissingDataRowContent(String msg) {
            super(msg, null);
            this.msg = msg;
        }

        public String getMessage()
        {
            return  this.msg;
        }

    }

    public static class MissingDataListAdapter extends ListHelper.RowAdapter {

        MIListActivity miListActivity;
        protected Typeface MuseoSans500;

        public MissingDataListAdapter(MIListActivity context) {
            super(context, R.layout.row_txt_txt);
            miListActivity = context;
            // The font is read from the app's assets each time an adapter is constructed.
            MuseoSans500 = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Every item is taken to be a MissingDataRowContent, which is the only row type
            // MissingDataProvider creates.
            MissingDataRowHelper.MissingDataRowContent discountContent = (MissingDataRowHelper.MissingDataRowContent) getItem(position);
            MissingDataRowHelper.MissingDataViewHolder holder;

            // A null convertView means no recycled row is available. A non-null one carries, as
            // its tag, the holder that was set on it here earlier.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_txt_txt, null);
                holder = new MissingDataRowHelper.MissingDataViewHolder();
                holder.txtMessage = (TextView) convertView.findViewById(R.id.rowSectionTitle);
                holder.txtMessage.setTextColor(miListActivity.getResources().getColor(R.color.black));

                convertView.setTag(holder);

            } else holder = (MissingDataRowHelper.MissingDataViewHolder) convertView.getTag();

            // The text is set on every call because a recycled view still shows the previous row's
            // message.
            holder.txtMessage.setText(discountContent.getMessage());

            return convertView;
        }
    }

}
