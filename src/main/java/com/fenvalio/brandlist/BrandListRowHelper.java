/*
 * Builds the rows of the brand list. Each BrandsRowContent wraps one BrandModel. BrandListAdapter
 * inflates or reuses the store row layout, fills in the brand name and loads the logo through the
 * shared ImageLoader. A tap on a row passes its content to the list activity through
 * ListHelper.OnRowItemClickListener.
 */
package com.fenvalio.brandlist;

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
import com.fenvalio.datamodel.BrandModel;
import com.shopalongapp.R;

public class BrandListRowHelper {
	
	/**
	 * Row data for one brand: its name and logo, with the model kept for the tap handler.
	 */
	public static class BrandsRowContent extends ListHelper.RowContent {
		
		private BrandModel brand;
		private String name;
		private String imageUrl;
		
		/**
		 * Name and logo URL are read from the model once, so assigning new values to the model's
		 * fields later does not change the row.
		 */
		public BrandsRowContent(BrandModel brand) {
			
			this.brand = brand;
			name = brand.name;
			imageUrl = brand.logo;
		}
		
		public BrandModel getSelectedBrand() {
			return brand;
		}
		
	}
	
	/**
	 * Created once per inflated row and stored as the view's tag, so a reused row skips the
	 * findViewById lookups.
	 */
	public static class BrandListViewHolder extends ListHelper.ViewHolder {
		TextView txtName;
		TextView txtAddress;
		TextView txtDistance;
		ImageView imgIcon;
	}
	
	/**
	 * Adapter for the brand list; it shares the store row layout, with the address and distance
	 * lines hidden because a brand has neither.
	 */
	public static class BrandListAdapter extends ListHelper.RowAdapter {
		
		private DisplayImageOptions options;
		private MIListActivity miListActivity;
		
		public BrandListAdapter(MIListActivity context, ActivityModel activityModel) {
			
			super(context, R.layout.list_item_locations);
			
			miListActivity = context;
			// The default logo shows both while loading and when the URL is empty. Images are
			// cached in memory and on disc and drawn with corners rounded by 5 pixels.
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
			// The cast requires that every item added to this adapter is a BrandsRowContent.
			final BrandsRowContent brandsRowContent = (BrandsRowContent)getItem(position);
			BrandListViewHolder holder;
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_locations, null);
				holder = new BrandListViewHolder();
				holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
				holder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
				holder.txtDistance = (TextView) convertView.findViewById(R.id.txt_distance);
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (BrandListViewHolder)convertView.getTag();
			}
			
			// Colour and size are set on every call, so each row looks the same whether it was
			// just inflated or reused.
			holder.txtName.setText(brandsRowContent.name);
			holder.txtName.setTextColor(miListActivity.getResources().getColor(R.color.text_foreground_color));
			holder.txtName.setTextSize(18);
			
			// Both lines are hidden on every call, because brand rows never use them.
			holder.txtAddress.setVisibility(View.GONE);
			holder.txtDistance.setVisibility(View.GONE);
			
			// Loading runs asynchronously through the singleton loader, which must already be
			// configured elsewhere.
			ImageLoader.getInstance().displayImage(brandsRowContent.imageUrl, holder.imgIcon, options);
			
			// A new listener is set on each call, so a recycled row opens the brand at its current
			// position.
			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListActivity, brandsRowContent));
			
			return convertView;
			
		}
		
	}

}
