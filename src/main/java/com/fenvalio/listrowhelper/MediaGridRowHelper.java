/*
 * Shows media items as a grid of square thumbnails with rounded corners, and runs a selection mode
 * over them. Each MediaGridRowContent copies a thumbnail url and a full url from its
 * MediaFileData. getView inflates or reuses a cell, loads its thumbnail and binds its click
 * handlers. A long click turns an adapter-wide selection flag on or off, and while that flag is
 * on, clicks toggle cells instead. The selection state is kept in three places that the handlers
 * keep in step: each content's flag, the adapter flag, and the owning fragment's
 * selectedPhotoCount.
 */
package com.fenvalio.listrowhelper;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIGridFragment;
import com.fenvalio.fragment.PhotosVideosGridFragment;
import com.fenvalio.fragment.ReceiptGridFragment;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.MediaFileData;
import com.shopalongapp.R;

public class MediaGridRowHelper {

	public static class MediaGridRowContent extends ListHelper.RowContent {

		private MediaFileData item;
		private boolean isBorderVisible;
		private String url = "";
		private String thumb_url = "";

		/**
		 * Both urls are read once here, so later changes to item do not reach getUrl or
		 * getThumb_url.
		 */
		public MediaGridRowContent(MediaFileData item) {
			this.item = item;
			thumb_url = item.getThumbURL();
			this.url = item.getUrl();
		}

		public String getThumb_url() {
			return thumb_url;
		}

		public String getUrl() {
			return url;
		}

		public boolean isBorderVisible() {
			return isBorderVisible;
		}

		public void setBorderVisible(boolean isBorderVisible) {
			this.isBorderVisible = isBorderVisible;
		}

		public MediaFileData getItem() {
			return item;
		}

	}

	public static class MediaGridViewHolder extends ListHelper.ViewHolder {
		ImageView img;
		RelativeLayout relLay;
		ImageView imgVideoPlay;
	}

	public static class MediaGridRowAdapter extends ListHelper.RowAdapter {
		private int width;
		private DisplayImageOptions options;
		// True while the grid is in multi-selection mode
		private boolean isBorderVisible = false;
		private MIGridFragment mActivity;
		private static final String TAG = "MediaGridRowAdapter";
		/**
		 * True only for a PhotosVideosGridFragment; it picks which fragment class the handlers
		 * cast to when they change selectedPhotoCount.
		 */
		private boolean isInPhotosVideos = false;
		
		private boolean longClickRequired = false;

		/**
		 * width is the side of a square cell in pixels. Long clicks are wired only for a
		 * PhotosVideosGridFragment or a ReceiptGridFragment whose isThisInCollateral() is false.
		 */
		public MediaGridRowAdapter(MIGridFragment context, int width) {
			super(context, R.layout.griditem);
			this.mActivity = context;

			this.width = width;
			if(context instanceof PhotosVideosGridFragment) {
				isInPhotosVideos = true;
				if(!((PhotosVideosGridFragment)mActivity).isThisInCollateral()) {
					longClickRequired = true;
				}else {
					longClickRequired = false;
				}
			}else if(context instanceof ReceiptGridFragment) {
				isInPhotosVideos = false;
				if(!((ReceiptGridFragment)mActivity).isThisInCollateral()) {
					longClickRequired = true;
				}else {
					longClickRequired = false;
				}
			}
			// One options object serves every cell: a loading placeholder for pending or empty
			// uris, memory and disk caching, exact scaling, and corners rounded with radius 10.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_loading)
					.showImageForEmptyUri(R.drawable.img_loading).cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(10)).build();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final MediaGridRowContent hcontent = (MediaGridRowContent) getItem(position);
			final MediaGridViewHolder rowHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.griditem, null);

				rowHolder = new MediaGridViewHolder();
				rowHolder.relLay = (RelativeLayout) convertView.findViewById(R.id.relLay);
				rowHolder.img = (ImageView) convertView.findViewById(R.id.img);
				rowHolder.imgVideoPlay = (ImageView) convertView.findViewById(R.id.imgVideoPlay);
				// The size is set only when a cell is inflated; a recycled cell keeps the same
				// square because width never changes.
				rowHolder.relLay.getLayoutParams().height = width;
				rowHolder.relLay.getLayoutParams().width = width;
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (MediaGridViewHolder) convertView.getTag();
			}
			
			// Both branches are needed because a recycled cell may still carry the border of the
			// item it showed before.
			if(hcontent.isBorderVisible){
				rowHolder.relLay.setBackgroundResource(R.drawable.rectangle_border);	
			}else{
				rowHolder.relLay.setBackgroundColor(Color.TRANSPARENT);
			}

			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.activity_log_section_background));
			Log.d(TAG, "IsImage: " + hcontent.getItem().isImage() + " ImageUrl: " + hcontent.url);
			// Reset first so a recycled cell never briefly shows the previous thumbnail, nor gets
			// it later from a load still pending.
			rowHolder.img.setImageResource(R.drawable.img_loading);
			ImageLoader.getInstance().cancelDisplayTask(rowHolder.img);
			// A valid url is loaded asynchronously only for non-video images, other non-video
			// items get the receipt icon, and videos keep the placeholder. Anything else is
			// treated as a local path and decoded on this thread, and a failed decode gives null,
			// which leaves the cell empty.
			if(URLUtil.isValidUrl(hcontent.getThumb_url())){
				if(!hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE))
					if(hcontent.getItem().isImage())
					ImageLoader.getInstance().displayImage(hcontent.getThumb_url(), rowHolder.img, options);
					else
						rowHolder.img.setImageResource(R.drawable.email_receipt);
			} else {
				rowHolder.img.setImageBitmap(BitmapFactory.decodeFile(hcontent.getThumb_url()));
			}
			// The play overlay is set in both cases, for the same recycling reason as the border.
			if(hcontent.getItem().getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE)){
				rowHolder.imgVideoPlay.setVisibility(View.VISIBLE);
			}else{
				rowHolder.imgVideoPlay.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	
					// In selection mode a click toggles this cell, moves the count by one, and
					// then scans every item. For example, with two cells selected, deselecting one
					// leaves the count at 1 and the mode on, while deselecting the last gives 0
					// and the scan turns the mode off.
					if(isBorderVisible) {
						if(hcontent.isBorderVisible) {
							rowHolder.relLay.setBackgroundColor(Color.TRANSPARENT);
							hcontent.setBorderVisible(false);
							if(isInPhotosVideos) {
								((PhotosVideosGridFragment)mActivity).selectedPhotoCount--;
							}else {
								((ReceiptGridFragment)mActivity).selectedPhotoCount--;
							}
						}else {
							rowHolder.relLay.setBackgroundResource(R.drawable.rectangle_border);
							hcontent.setBorderVisible(true);
							if(isInPhotosVideos) {
								((PhotosVideosGridFragment)mActivity).selectedPhotoCount++;
							}else {
								((ReceiptGridFragment)mActivity).selectedPhotoCount++;
							}
						}
						Log.d("test", "getCount: " + getCount());
						boolean isSingleBorderVisible = false;
						for (int i = 0; i < getCount(); i++) {
							MediaGridRowContent hcontent2 = (MediaGridRowContent) getItem(i);
							if(hcontent2.isBorderVisible) {
								isSingleBorderVisible = true;
								break;
							}
						}
						// Leave selection mode once nothing is selected
						if(!isSingleBorderVisible) {
							isBorderVisible=false;
							hcontent.setBorderVisible(false);
							rowHolder.relLay.setBackgroundColor(Color.TRANSPARENT);
						}
						// The options menu is rebuilt to reflect the new selection, and the
						// fragment is told through onGridItemLongClick rather than
						// onGridItemClick.
						ActivityCompat.invalidateOptionsMenu(mActivity.getSherlockActivity());

						mActivity.onGridItemLongClick(position, hcontent);
						return;
					}
					  
					mActivity.onGridItemClick(position, hcontent);
				}
			});
			
			if(longClickRequired) {
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
	
					@Override
					public boolean onLongClick(View arg0) {
						Log.d("test", "onLongClick: " + hcontent.isBorderVisible);
						// A long click in selection mode clears every item's flag and sets the
						// count to 0; otherwise it starts selection with only this cell, at count
						// 1.
						if(isBorderVisible){
							isBorderVisible=false;
							hcontent.setBorderVisible(false);
							rowHolder.relLay.setBackgroundColor(Color.TRANSPARENT);
							for (int i = 0; i < getCount(); i++) {
								MediaGridRowContent hcontent2 = (MediaGridRowContent) getItem(i);
								hcontent2.isBorderVisible = false;
							}
							if(isInPhotosVideos) {
								((PhotosVideosGridFragment)mActivity).selectedPhotoCount=0;
							}else {
								((ReceiptGridFragment)mActivity).selectedPhotoCount=0;
							}
							ActivityCompat.invalidateOptionsMenu(mActivity.getSherlockActivity());
						}else{
							isBorderVisible=true;
							hcontent.setBorderVisible(true);
							rowHolder.relLay.setBackgroundResource(R.drawable.rectangle_border);
							
							if(isInPhotosVideos) {
								((PhotosVideosGridFragment)mActivity).selectedPhotoCount=1;
							}else {
								((ReceiptGridFragment)mActivity).selectedPhotoCount=1;
							}
							ActivityCompat.invalidateOptionsMenu(mActivity.getSherlockActivity());
						}
						// Both branches report to the fragment after the menu refresh, and
						// returning true consumes the long press, so no click follows it.
						mActivity.onGridItemLongClick(position, hcontent);
						return true;
					}									

				});
			}
			return convertView;
		}
	}
}
