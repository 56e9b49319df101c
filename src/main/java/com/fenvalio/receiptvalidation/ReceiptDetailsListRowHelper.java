/*
 * Shows one list row per receipt item, with a title, a section line and a status icon: a tick when
 * the item's data marks it complete, an alert triangle otherwise. ReceiptDetailsListRowContent
 * holds the row's label, its item data and a section title copied from that item's description.
 * ReceiptDetailsListAdapter inflates or recycles a row view, caches its child views in
 * ReceiptDetailsListViewHolder and binds the content to them. A tap on a row goes to
 * ListHelper.OnRowItemClickListener with the row's position, the fragment and the content.
 */
package com.fenvalio.receiptvalidation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class ReceiptDetailsListRowHelper {

	/**
	 * Child views are looked up once per inflated row and kept in the row's tag, so a recycled row
	 * skips findViewById.
	 */
	public static class ReceiptDetailsListViewHolder extends ListHelper.ViewHolder {
		TextView txtItemTitle;
		TextView txtSectionTitle;
		ImageView imgStatus;
		ImageView imgArrow;

	}

	public static class ReceiptDetailsListAdapter extends ListHelper.RowAdapter {

		
		private MIListFragment miListActivity;
		
		

		
		/**
		 * Keeps the fragment to read resources for colours and drawables and to receive row
		 * clicks.
		 */
		public ReceiptDetailsListAdapter(MIListFragment context) {
			super(context, R.layout.row_txt_txt_img_arrow);
			miListActivity = context;
		
		}

		/**
		 * A new click listener is set on every bind, so a recycled row reports its current
		 * position and content rather than those of the row it showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReceiptDetailsListViewHolder holder;

			// get content of current row
			ReceiptDetailsListRowContent rowContent = (ReceiptDetailsListRowContent) getItem(position);

			// A null convertView means there is no row to recycle. Otherwise the holder in its tag
			// is reused, and every field below is overwritten because it may still show another
			// item.
			if (convertView == null) {

				// make a new row view
				convertView = getLayoutInflater().inflate(R.layout.row_txt_txt_img_arrow, null);
				holder = new ReceiptDetailsListViewHolder();

				// save views for faster access
				holder.txtItemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
				holder.txtSectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
				holder.imgStatus = (ImageView) convertView.findViewById(R.id.statusImage);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.sectionArrow);
				// The selector background is set only when the row is inflated, because it is the
				// same for every row.
				convertView.setBackgroundDrawable(miListActivity.getResources().getDrawable(R.drawable.selector_list_settings_row));
				// associate this data with the view
				convertView.setTag(holder);

			} else {

				// reuse existing View & ViewHolder
				holder = (ReceiptDetailsListViewHolder) convertView.getTag();

			}

			holder.txtItemTitle.setText(rowContent.itemName);
			// Both branches set the colour as well as the text, so a recycled row never keeps the
			// colour left by the other branch.
			if (Utilities.IsNullOrEmptyWhiteSpace(rowContent.sectionTitle)) {
				holder.txtSectionTitle.setText(R.string.item_name_needed);
				holder.txtSectionTitle.setTextColor(miListActivity.getResources().getColor(
								R.color.default_section_title_foreground));
			}
			else {
				holder.txtSectionTitle.setText(rowContent.sectionTitle);
				holder.txtSectionTitle.setTextColor(miListActivity.getResources().getColor(
						R.color.receipt_details_section_title_foreground));
			}

			// update status icon depending on whether the item is complete
			if (rowContent.itemInfo.isComplete)
				holder.imgStatus.setBackgroundResource(R.drawable.tick);
			else
				holder.imgStatus.setBackgroundResource(R.drawable.triangular_alert);
			
			
			// set click listener on the row
			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListActivity, rowContent));
			
			return convertView;

		}

	}

	public static class ReceiptDetailsListRowContent extends ListHelper.RowContent {

		private String itemName;
		private String sectionTitle;
		private ActivityDetailsReceiptItemsData itemInfo;
		int statusIcon; 

		/**
		 * Set details for a row with 2 text views
		 */
		public ReceiptDetailsListRowContent(ActivityDetailsReceiptItemsData ItemsData, String itemName) {
			// The section title is copied from the description once here, so later changes to the
			// item's description reach the row only through setSectionTitle. ItemsData must not be
			// null.
			this.itemName = itemName;
			this.itemInfo = ItemsData;
			this.sectionTitle = ItemsData.description;
			// statusIcon starts as the alert drawable, while getView picks the icon from
			// itemInfo.isComplete.
			statusIcon = R.drawable.alert;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public String getSectionTitle() {
			return sectionTitle;
		}

		public void setSectionTitle(String itemName) {
			this.sectionTitle = itemName;
		}

		public ActivityDetailsReceiptItemsData getReceiptInfo() {
			return itemInfo;
		}

		public void setReceiptInfo(ActivityDetailsReceiptItemsData receiptInfo) {
			this.itemInfo = receiptInfo;
		}

		public int getStatusIcon() {
			return statusIcon;
		}

		public void setStatusIcon(int statusIcon) {
			this.statusIcon = statusIcon;
		}
	}
}
