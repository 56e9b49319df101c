/*
 * Builds the view for each side-menu row from a list of items. Section items become a header row
 * that shows only a title and has its click handling cleared. Other items become rows with an
 * icon, a title, an optional count and an arrow. When the item has a customIcon, Universal Image
 * Loader loads the icon from it; otherwise the icon comes from the drawable id. If the context is
 * a SideMenuParentActivity, a tap on a row is passed to its sideMenuItemClick along with the row's
 * position.
 */
package com.fenvalio.sidemenu;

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
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

import java.util.ArrayList;

/*
 *  This is a custom sectioned  list adapter class.
 */
public class SideMenuEntryAdapter extends ArrayAdapter<SideMenuItem> {
	/**
	 * This is the same list handed to the ArrayAdapter superclass, and getView reads each row from
	 * it by position.
	 */
	private ArrayList<SideMenuItem> items;
	private LayoutInflater vi;

	public SideMenuEntryAdapter(Context context,
			ArrayList<SideMenuItem> items) {
		// The resource id is 0 because getView inflates its own layouts and never uses the
		// superclass's default row view.
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A click target is kept only when the context is a SideMenuParentActivity; otherwise the
		// field stays null and entry rows get no click listener.
		if (context instanceof SideMenuParentActivity)
			sideMenuParentActivity = (SideMenuParentActivity) context;
	}
	SideMenuParentActivity sideMenuParentActivity;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never recycled: both branches inflate a new view, and a null item returns
		// convertView unchanged.
		View v = convertView;

		final SideMenuItem i = items.get(position);

		if (i != null) {
			if (i.isSection()) {
				SideMenuSectionItem smsi =  (SideMenuSectionItem) i;

				v = vi.inflate(R.layout.sidemenu_list_item_section, null);
				
				TextView txt_title = (TextView) v
						.findViewById(R.id.sectionTitle);
				txt_title.setText(smsi.title);
				// disabling on click listener
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);

			} else {
				SideMenuEntryItem ei =  (SideMenuEntryItem) i;

				v = vi.inflate(R.layout.sidemenulistview, null);

				TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
				TextView txt_number = (TextView) v.findViewById(R.id.txt_number);
				ImageView img = (ImageView) v.findViewById(R.id.img_type);
				ImageView imgArrow = (ImageView) v.findViewById(R.id.imgActivityArrow);
				

				v.setEnabled(ei.enableStatus);
				if (ei.customIcon != null) {
					// The drawable id serves as the placeholder while the image loads and when the
					// URI is empty; the image is cached in memory and on disc, drawn with a corner
					// radius of 5 and scaled exactly.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(ei.id)
					.showImageForEmptyUri(ei.id)
					.cacheInMemory()
					.cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(5))
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();

					ImageLoader.getInstance().displayImage(ei.customIcon, img, options);
				} else {
					img.setImageResource(ei.id);

				}
				img.setEnabled(ei.enableStatus);
				// setting the menu title
				txt_title.setText(ei.title);
				// The count "-1" means no count; INVISIBLE hides the text but keeps its layout
				// space, unlike GONE.
				if (ei.number.equals("-1")) // setting the text [number]
					txt_number.setVisibility(View.INVISIBLE);
				else {
					txt_number.setVisibility(View.VISIBLE);
					txt_number.setText(ei.number);
				}

				// The arrow is only ever made visible here, on the row whose position matches the
				// stored value, and it is never hidden in code.
				if (PreferenceHelper.sideMenuActiviyArrowPosition == position){
					imgArrow.setVisibility(View.VISIBLE);
				}

				if(sideMenuParentActivity != null){
					v.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// position is final, so each listener reports the index of its
									// own row, e.g. a tap on row 3 calls sideMenuItemClick(3, v).
									sideMenuParentActivity.sideMenuItemClick(position,v);
								}
							});

				}
			}
		}

		return v;
	}

}
