/*
 * Builds rows for a list of audio recordings, each showing an icon, a line with the time and the
 * duration, and a date. Row content copies the time, the seconds, the date and the url from a
 * MediaFileData when it is built. getView inflates or reuses a row, caches its views in a holder
 * kept as the view tag, and fills them from that content. Clicks go to
 * ListHelper.OnRowItemClickListener, and long clicks are attached only when the fragment is an
 * AudioListFragment whose isThisInCollateral() is false.
 */
package com.fenvalio.listrowhelper;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.fragment.AudioListFragment;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class ActivityDetailsAudioListHelper {

	
	public static class ActivityDetailsAudioListRowContent extends ListHelper.RowContent {

		int imageResource = 0;
		MediaFileData item;
		String time = "";
		String sec = "";
		String date = "";
		private boolean isBorderVisible;
		private String url = "";
		
		/**
		 * The four strings are copied once, so later changes to item do not show here; only
		 * setAudioUrl can change url afterwards.
		 */
		public ActivityDetailsAudioListRowContent(int imageResource, MediaFileData item) {
			this.item = item;
			this.imageResource = imageResource;
			this.time = item.getTime();
			this.sec = item.getRecordedTimeInSec();
			this.date = item.getDate();
			this.url= item.getUrl();
		}

		

		public void setAudioUrl(String audioUrl) {
			this.url=audioUrl;
		}

		/**
		 * Gives the item's url unless setAudioUrl has replaced it.
		 */
		public String getAudoiUrl() {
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



		// Returns the icon resource id, not the audio url
		public int getUrl() {
			return imageResource;}		

	}

	public static class ActivityDetailsAudioListViewHolder extends ListHelper.ViewHolder {
		ImageView imgIcon;	

		public RelativeLayout relLayAudio;
		TextView txtTime;
		TextView txtDate;

	}
	
	public static class ActivityDetailsAudioListRowAdapter extends ListHelper.RowAdapter {
		private MIListFragment mListFragment;
		private Typeface MuseoSans500;
		private boolean longClickRequired = false;
		

		/**
		 * Any fragment other than AudioListFragment leaves longClickRequired false. The font is
		 * fetched once here and reused for every row.
		 */
		public ActivityDetailsAudioListRowAdapter(MIListFragment context) {
			super(context, R.layout.griditem);
			this.mListFragment = context;
			if(context instanceof AudioListFragment) {
				if(!((AudioListFragment)mListFragment).isThisInCollateral()) {
					longClickRequired = true;
				}else {
					longClickRequired = false;
				}
			}
			this.MuseoSans500=Utilities.getMuseuo500Font(mListFragment.getActivity());
			
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityDetailsAudioListRowContent hcontent = (ActivityDetailsAudioListRowContent) getItem(position);
			ActivityDetailsAudioListViewHolder holder;
			// A fresh row inflates the audio row layout and stores its holder as the tag, and a
			// reused row reads the holder back.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_activity_details_audio, null);
				holder = new ActivityDetailsAudioListViewHolder();
				holder.relLayAudio = (RelativeLayout) convertView.findViewById(R.id.relLayAudio);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtAudio_desc);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				convertView.setTag(holder);
			} else {
				holder = (ActivityDetailsAudioListViewHolder) convertView.getTag();
			}

			// Both branches run so a recycled row does not keep the previous item's border.
			if (hcontent.isBorderVisible) {
				holder.relLayAudio.setBackgroundResource(R.drawable.rectangle_border);
			} else {
				holder.relLayAudio.setBackgroundColor(Color.TRANSPARENT);
			}
			convertView.setBackgroundColor(mListFragment.getResources().getColor(R.color.activity_log_section_background));
			holder.imgIcon.setImageDrawable(mListFragment.getResources().getDrawable(hcontent.imageResource));
			// For time "10:30" and sec "45" the line reads "10:30 | 45s".
			holder.txtTime.setText(hcontent.time +" | "+hcontent.sec+"s");
			holder.txtTime.setTypeface(MuseoSans500);
			holder.txtDate.setText(hcontent.date);
			holder.txtDate.setTypeface(MuseoSans500);

			// A new listener is bound on every call, carrying this row's current position and
			// content.
			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, mListFragment, hcontent));
			if(longClickRequired) {
				convertView.setOnLongClickListener(new ListHelper.OnRowItemLongClickListener(hcontent, mListFragment));
			}
			return convertView;
		}
	}
}
