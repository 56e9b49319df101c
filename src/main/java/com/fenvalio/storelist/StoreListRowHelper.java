/*
 * Turns StoreModel objects into list rows. StoreRowContent copies a store's display text once.
 * StoreListAdapter binds that text into the list_item_locations layout, and StoreListViewHolder
 * caches a row's views so a recycled row skips the view lookups. The adapter reads
 * activityModel.showAddress on every bind, so a change to it shows the next time rows are drawn.
 */
package com.fenvalio.storelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.StoreModel;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class StoreListRowHelper {
	
	/**
	 * The adapter reads these private fields directly, so a setter changes only what the next
	 * getView shows.
	 */
	public static class StoreRowContent extends ListHelper.RowContent {
		
		private StoreModel store;
		private String name;
		private String imageUrl;
		private String address;
		private String distance;
		
		/**
		 * Returns the model given to the constructor, or the one set later, for the row click
		 * handler to pass on.
		 */
		public StoreModel getSelectedStore() {
			return store;
		}

		/**
		 * Replaces the stored model.
		 */
		public void setSelectedStore(StoreModel store) {
			this.store = store;
		}


		/**
		 * name and logo are always copied. address and distance are filled only when foursquareId
		 * is not blank; otherwise both stay null, and the TextViews then show empty text.
		 */
		public StoreRowContent(StoreModel store) {
			
			this.store = store;
			
				
				name = store.name;
				imageUrl = store.logo;
				
				// When foursquareId is set, store.location must be non-null, since each of its
				// fields is read.
				if (!Utilities.IsNullOrEmptyWhiteSpace(store.foursquareId)) {
					
					// Parts are joined as street, newline, city, ", state", " postal". For example
					// "12 Oak St", "Springfield", "IL", "62701" gives "12 Oak St\nSpringfield, IL
					// 62701". A blank part is skipped, but the next part keeps its own separator,
					// so with no city the second line reads ", IL 62701".
					address = "";
					if(!Utilities.IsNullOrEmptyWhiteSpace(store.location.address)) {
						
						address = store.location.address + "\n";
						
					}
					
					if(!Utilities.IsNullOrEmptyWhiteSpace(store.location.city)) {
						
						address += store.location.city;
						
					}
					
					if (!Utilities.IsNullOrEmptyWhiteSpace(store.location.state)) {
						
						address += ", " + store.location.state;
						
					}
					
					if (!Utilities.IsNullOrEmptyWhiteSpace(store.location.postalCode)) {
						
						address += " " + store.location.postalCode;
						
					}
					
					// Distance is taken as the model's string, with no units or rounding added
					// here.
					distance = store.location.display_distance;
				
				}
				
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getImageUrl() {
			return imageUrl;
		}
		
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}
		
	}
	
	/**
	 * The fields are package-private so getView can fill them directly. One holder is attached to
	 * each inflated row through setTag.
	 */
	public static class StoreListViewHolder extends ListHelper.ViewHolder {
		TextView txtName;
		TextView txtAddress;
		TextView txtDistance;
		ImageView imgIcon;
	}
	
	public static class StoreListAdapter extends ListHelper.RowAdapter {
		
		/**
		 * Shared image settings: default_logo shows while loading and for an empty URL. Images are
		 * cached in memory and on disc, scaled exactly to the view, and drawn with 5-pixel rounded
		 * corners.
		 */
		private DisplayImageOptions options;
		private ActivityModel activityModel;
		private MIListActivity miListActivity;
		
		public StoreListAdapter(MIListActivity context, ActivityModel activityModel) {
			
			super(context, R.layout.list_item_locations);
			
			this.activityModel = activityModel;
			miListActivity = context;
			options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.default_logo)
	        .showImageForEmptyUri(R.drawable.default_logo)
	        .cacheInMemory()
	        .cacheOnDisc()
	        .displayer(new RoundedBitmapDisplayer(5))
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .build();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StoreRowContent storesRowContent = (StoreRowContent)getItem(position);
			StoreListViewHolder holder;
			// Only a new row is inflated and searched for views. A recycled convertView reuses the
			// holder in its tag, so every convertView must come from this adapter.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_locations, null);
				holder = new StoreListViewHolder();
				holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
				holder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
				holder.txtDistance = (TextView) convertView.findViewById(R.id.txt_distance);
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (StoreListViewHolder)convertView.getTag();
			}
			
			holder.txtName.setText(storesRowContent.name);
			holder.txtName.setTextColor(miListActivity.getResources().getColor(R.color.text_foreground_color));
			holder.txtName.setTextSize(18);
			
			// Both branches set visibility and text, because a recycled row may still carry the
			// other state from the store it showed before.
			if(activityModel.showAddress){
				holder.txtAddress.setVisibility(View.VISIBLE);
				holder.txtAddress.setTextColor(miListActivity.getResources().getColor(R.color.text_foreground_color));
				holder.txtAddress.setText(storesRowContent.address);
			}else{
				holder.txtAddress.setVisibility(View.GONE);
				holder.txtAddress.setText("");
					
			}
			
			holder.txtDistance.setText(storesRowContent.distance);
			holder.txtDistance.setTextColor(miListActivity.getResources().getColor(R.color.text_foreground_color));
			
			
			// The image is requested on every bind, so a recycled ImageView is pointed at this
			// row's logo instead of keeping the old one.
			ImageLoader.getInstance().displayImage(storesRowContent.imageUrl, holder.imgIcon, options);

			// The listener is replaced on every bind, so a tap reports this row's current position
			// and content, not those of the store the view showed before.
			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListActivity, storesRowContent));
			
			return convertView;
			
		}
		
	}

}
