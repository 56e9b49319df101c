package com.fenvalio.geofencestorelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerList;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * List adapter for the stores of a geofence trigger. Rows use the store list layout: name, logo,
 * and for stores with a foursquareId the address and distance. Taps are handled by the list's
 * OnItemClickListener, so the rows set no click listener of their own.
 */
public class GeofenceStoreListRowHelper extends ArrayAdapter<GeofenceTriggerList> {

	private ArrayList<GeofenceTriggerList> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public GeofenceStoreListRowHelper(Context context, ArrayList<GeofenceTriggerList> items) {
		super(context, R.layout.list_item_locations, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_logo)
		.showImageForEmptyUri(R.drawable.default_logo)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	/**
	 * Caches the row's views on the inflated row through setTag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtAddress;
		TextView txtDistance;
		ImageView imgIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeofenceTriggerList store = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_locations, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(store.name);
		holder.txtName.setTextColor(getContext().getResources().getColor(R.color.text_foreground_color));
		holder.txtName.setTextSize(18);

		// As in the store list, the address is built only for stores with a foursquareId; the
		// street line ends with a newline so the city starts on a second line.
		String address = "";
		String distance = "";
		if (!Utilities.IsNullOrEmptyWhiteSpace(store.foursquareId)) {
			if (!Utilities.IsNullOrEmptyWhiteSpace(store.location.address)) {
				address = store.location.address + "\n";
			}
			if (!Utilities.IsNullOrEmptyWhiteSpace(store.location.city)) {
				address += store.location.city;
			}
			if (!Utilities.IsNullOrEmptyWhiteSpace(store.location.state)) {
				address += ", " + store.location.state;
			}
			if (!Utilities.IsNullOrEmptyWhiteSpace(store.location.postalCode)) {
				address += " " + store.location.postalCode;
			}
			distance = store.location.display_distance;
		}

		// A recycled view keeps the last row's values, so both lines are set on every call.
		if (Utilities.IsNullOrEmptyWhiteSpace(address)) {
			holder.txtAddress.setVisibility(View.GONE);
			holder.txtAddress.setText("");
		} else {
			holder.txtAddress.setVisibility(View.VISIBLE);
			holder.txtAddress.setTextColor(getContext().getResources().getColor(R.color.text_foreground_color));
			holder.txtAddress.setText(address);
		}

		holder.txtDistance.setText(distance);
		holder.txtDistance.setTextColor(getContext().getResources().getColor(R.color.text_foreground_color));

		ImageLoader.getInstance().displayImage(store.logo, holder.imgIcon, options);

		return convertView;
	}

}
