/*
 * Holds the data for one collateral row and binds it to a row view. CollateralActivityProvider
 * creates a CollateralActivtyRowContent for each row. CollateralActivityListAdapter turns each one
 * into an image, a title and a status image, reusing views through ActivityViewHolder. Each bound
 * view gets a ListHelper.OnRowItemClickListener built from its position, the hosting fragment and
 * the row content.
 */
package com.fenvalio.collateral;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.brandlist.RequiredCollateralButtons;
import com.shopalongapp.R;

import java.util.List;

/**
 * Row helper for the collateral activity list.
 * 
 * 
 */
public class CollateralActivityRowHelper {

	/**
	 * Single row list item content holder.
	 * 
	 */

	public static class CollateralActivtyRowContent extends ListHelper.RowContent {
		private int imageResourceid;
		private String title;
		private int statusIcon;
		/**
		 * A number in string form that CollateralActivityProvider picks per row kind, for example
		 * "6" for the questions row and "2" for photo.
		 */
		private String buttonType;
		/**
		 * The enum name of the collateral button, or an empty string for the questions row.
		 */
		private String colletetalButtonType;

		/**
		 * Every row made by CollateralActivityProvider holds the same full required list, not just
		 * its own entry.
		 */
		private List<RequiredCollateralButtons> requiredList;

		public CollateralActivtyRowContent(List<RequiredCollateralButtons> requiredList, int imageResourceid,
				String title, int statusIcon, String buttonType, String colletetalButtonType) {
			this.imageResourceid = imageResourceid;
			this.title = title;
			this.statusIcon = statusIcon;
			this.buttonType = buttonType;
			this.requiredList = requiredList;
			this.colletetalButtonType = colletetalButtonType;
		}

		public int getImageResourceid() {
			return imageResourceid;
		}

		public void setImageResourceid(int imageResourceid) {
			this.imageResourceid = imageResourceid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getStatusIcon() {
			return statusIcon;
		}

		public void setStatusIcon(int statusIcon) {
			this.statusIcon = statusIcon;
		}

		public String getButtonType() {
			return buttonType;
		}

		public void setButtonType(String buttonType) {
			this.buttonType = buttonType;
		}

		public List<RequiredCollateralButtons> getRequiredList() {
			return requiredList;
		}

		public void setRequiredList(List<RequiredCollateralButtons> requiredList) {
			this.requiredList = requiredList;
		}

		public String getColletetalButtonType() {
			return colletetalButtonType;
		}

		public void setColletetalButtonType(String colletetalButtonType) {
			this.colletetalButtonType = colletetalButtonType;
		}
	}

	public static class ActivityViewHolder extends ListHelper.ViewHolder {
		ImageView imgIcon;
		TextView txtTitle;
		/**
		 * A TextView whose background, not its text, shows the status image.
		 */
		TextView statusIcon;
	}

	/**
	 * List adapter for displaying list
	 * 
	 * 
	 */
	public static class CollateralActivityListAdapter extends ListHelper.RowAdapter {

		private ActivityModel activityModel;
		private MIListFragment miListFragment;

		/**
		 * Create a rowadapter.
		 * 
		 * @param context
		 *            fragment hosting the list
		 * @param actModel
		 *            the activity model
		 */
		public CollateralActivityListAdapter(MIListFragment context, ActivityModel actModel) {
			super(context, R.layout.row_img_txt_txt);

			this.activityModel = actModel;
			this.miListFragment = context;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			// getItem(position) gets the relevant info for this row
			CollateralActivtyRowContent category = (CollateralActivtyRowContent) getItem(position);

			ActivityViewHolder holder;

			// A null convertview means no recycled row is available, so a new one is inflated and
			// its views are looked up once and kept in the tag; a recycled row reuses that holder.
			if (convertview == null) {
				// setup a viewholder instance.
				convertview = getLayoutInflater().inflate(R.layout.row_img_txt_txt, null);
				holder = new ActivityViewHolder();
				holder.imgIcon = (ImageView) convertview.findViewById(R.id.img);
				holder.txtTitle = (TextView) convertview.findViewById(R.id.txt_title);
				holder.statusIcon = (TextView) convertview.findViewById(R.id.txt_details);
				convertview.setTag(holder);
			} else {
				holder = (ActivityViewHolder) convertview.getTag();
			}
			// Every field is set on each bind, because a recycled view still shows the previous
			// row's values.
			holder.imgIcon.setBackgroundResource(category.imageResourceid);
			holder.txtTitle.setText(category.title);
			holder.txtTitle.setTextColor(miListFragment.getActivity().getResources().getColor(R.color.black));
			holder.txtTitle.setTextSize(20);

			holder.statusIcon.setBackgroundResource(category.statusIcon);

			// The listener is replaced on each bind so that a recycled view carries its current
			// position and content, not the ones it was first built for.
			convertview.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListFragment, category));

			return convertview;
		}
	}
}
