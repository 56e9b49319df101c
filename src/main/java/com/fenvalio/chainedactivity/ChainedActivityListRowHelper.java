/*
 * Turns each chained-activity row into one tappable text button. PurchaseActivtyRowContent holds
 * the activity, the title and the purchase type. PurchaseActivityListAdapter inflates
 * R.layout.row_button, reuses views through PurchaseActivityViewHolder and attaches a click
 * listener that carries the row's position and content.
 */
package com.fenvalio.chainedactivity;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.shopalongapp.R;

public class ChainedActivityListRowHelper {

	/**
	 * Represents a row item
	 */
	public static class PurchaseActivtyRowContent extends ListHelper.RowContent {

		private ActivityContent chainedActivity;
		private String title;
		/**
		 * Holds one of the PreferenceHelper purchase type constants, which the activity copies
		 * into the model on a tap.
		 */
		private String purchaseAddReceiptType;
		

		public PurchaseActivtyRowContent(ActivityContent chainedActivity,
				String title, String purchaseAddReceiptType) {
			this.chainedActivity = chainedActivity;
			this.title = title;
			this.purchaseAddReceiptType = purchaseAddReceiptType;
		}

		public ActivityContent getChainedActivity() {
			return chainedActivity;
		}

		public void setChainedActivity(ActivityContent chainedActivity) {
			this.chainedActivity = chainedActivity;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPurchaseAddReceiptType() {
			return purchaseAddReceiptType;
		}

		public void setPurchaseAddReceiptType(String purchaseAddReceiptType) {
			this.purchaseAddReceiptType = purchaseAddReceiptType;
		}
	}
	
	/**
	 * Representing the view holder for the ROW
	 */
	public static class PurchaseActivityViewHolder extends ListHelper.ViewHolder {
		/**
		 * The TextView named button is the row's only view and shows the title.
		 */
		TextView button;
		
	}

	/**
	 * Represents the custom adapter for the chained activity row
	 */
	public static class PurchaseActivityListAdapter extends ListHelper.RowAdapter {
		private MIListActivity miListActivity;
		private ActivityModel activityModel;
		/**
		 * The typeface is loaded from assets once per adapter rather than once per row.
		 */
		private Typeface MuseoSans500;
	

		public PurchaseActivityListAdapter(MIListActivity context,
				ActivityModel activityModel) {
			super(context, R.layout.row_button);
			this.activityModel = activityModel;
			miListActivity = context;
			MuseoSans500 = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PurchaseActivtyRowContent activityRowContent = (PurchaseActivtyRowContent) getItem(position);

			PurchaseActivityViewHolder holder;
			// A new view gets inflated and tagged with a holder. A recycled view reuses its tagged
			// holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.row_button, null);
				holder = new PurchaseActivityViewHolder();

				holder.button = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (PurchaseActivityViewHolder) convertView.getTag();
			}

			// Font, text, size and colour are set on every bind, so a recycled view never keeps
			// another row's settings.
			holder.button.setTypeface(MuseoSans500);
			holder.button.setText(activityRowContent.title);
			holder.button.setTextSize(18);
			holder.button.setTextColor(miListActivity.getResources()
					.getColor(R.color.black));

			// A new listener is made on each bind with the current position and content, so a
			// recycled view reports the row it now shows.
			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(
					position, miListActivity, activityRowContent));

			return convertView;

		}
	}
}
