/*
 * Builds rows for a list of text notes, each showing an icon, the note text as its title and the
 * date as its details. Row content copies the date, the note text and the url from a MediaFileData
 * when it is built, and setters can replace them afterwards. getView inflates or reuses a row,
 * keeps its views in a holder stored as the view tag, and fills them from that content. Clicks go
 * to ListHelper.OnRowItemClickListener, and long clicks are attached only when the fragment is a
 * NotesListFragment whose isThisInCollateral() is false.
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
import com.fenvalio.fragment.NotesListFragment;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class ActivityDetailsNoteListRowHelper {
	
	public static class ActivityDetailsNoteListRowContent extends ListHelper.RowContent {

		private int imgResource = 0;
		private MediaFileData item;
		private String date="";
		private boolean isBorderVisible;
		private String url="";
		private String nameNote="";

		/**
		 * The values are copied once, so later changes to item are not seen, and setItem replaces
		 * item without refreshing the date, the note or the url.
		 */
		public ActivityDetailsNoteListRowContent(int imgResource, MediaFileData item) {
			this.item = item;
			this.date = item.getDate();
			this.nameNote= item.getNote();
			this.url=item.getUrl();
			this.imgResource = imgResource;

		}

		public void setNotesUrl(String notesUrl) {
			this.url=notesUrl;
		}

		/**
		 * Gives the item's url unless setNotesUrl has replaced it.
		 */
		public String getNotesUrl() {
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

		public String getNameNote() {
			return nameNote;
		}

		public void setNameNote(String nameNote) {
			this.nameNote = nameNote;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setItem(MediaFileData item) {
			this.item = item;
		}
	}

	public static class ActivityDetailsNoteListViewHolder extends ListHelper.ViewHolder {
		ImageView imgIcon;		
		TextView txtTitle;
		TextView txtDetails;
		public RelativeLayout relLayNotes;

	}


	public static class ActivityDetailsNoteListAdapter extends ListHelper.RowAdapter {
		private MIListFragment mListFragment;
		private Typeface MuseoSans500;
		
		private boolean longClickRequired = false;

		/**
		 * longClickRequired stays false for any fragment that is not a NotesListFragment. The font
		 * is loaded once and shared by every row.
		 */
		public ActivityDetailsNoteListAdapter(MIListFragment context) {
			super(context, R.layout.row_activity_details_notes);
			this.mListFragment = context;
			if(context instanceof NotesListFragment) {
				if(!((NotesListFragment)mListFragment).isThisInCollateral()) {
					longClickRequired = true;
				}else {
					longClickRequired = false;
				}
			}
			
			this.MuseoSans500=Utilities.getMuseuo500Font(mListFragment.getActivity());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityDetailsNoteListRowContent rowContent = (ActivityDetailsNoteListRowContent) getItem(position);
			ActivityDetailsNoteListViewHolder holder;
			// A new row caches its four views in a holder set as the tag, so a recycled row skips
			// findViewById.
			if (convertView == null) 
			{

				convertView = getLayoutInflater().inflate(R.layout.row_activity_details_notes, null);

				holder = new ActivityDetailsNoteListViewHolder();
				holder.relLayNotes = (RelativeLayout) convertView.findViewById(R.id.relLayNotes);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_notes_title);
				holder.txtDetails = (TextView) convertView.findViewById(R.id.txt_notes_details);
				convertView.setTag(holder);
			} else {
				holder = (ActivityDetailsNoteListViewHolder) convertView.getTag();
			}

			// Both branches run so a recycled row never keeps another item's border.
			if (rowContent.isBorderVisible) {
				holder.relLayNotes.setBackgroundResource(R.drawable.rectangle_border);
			} else {
				holder.relLayNotes.setBackgroundColor(Color.TRANSPARENT);
			}
			// Any earlier background drawable is dropped before the section colour is set.
			convertView.setBackgroundDrawable(null);
			convertView.setBackgroundColor(mListFragment.getResources().getColor(R.color.activity_log_section_background));

			holder.imgIcon.setImageDrawable(mListFragment.getResources().getDrawable(rowContent.imgResource));
			// A blank note clears the title, so a recycled view does not keep the previous
			// row's title.
			if(!Utilities.IsNullOrEmptyWhiteSpace(rowContent.nameNote)){
			holder.txtTitle.setText(rowContent.nameNote);
			holder.txtTitle.setTypeface(MuseoSans500);
			} else {
			holder.txtTitle.setText("");
			}
			// The details line shows only the date, either the one copied at construction or one
			// set later by setDate.
			holder.txtDetails.setText(rowContent.date);
			holder.txtDetails.setTypeface(MuseoSans500);

			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, mListFragment, rowContent));
			
			// The flag is fixed for each adapter, so either every row gets a long-click listener
			// or none does.
			if(longClickRequired) {
				convertView.setOnLongClickListener(new ListHelper.OnRowItemLongClickListener(rowContent, mListFragment));
			}
			return convertView;
		}
	}

}
