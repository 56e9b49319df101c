/*
 * Builds rows for a two-text list. RewardRowContent holds a title and a detail, and
 * RewardListAdapter binds each one into a recycled row_txt_txt view through a RewardViewHolder.
 * Row 0 gets a section background colour and row 3 a bold font. Every other position is restored
 * to the defaults captured when the view was first inflated. Each bound row gets a click listener
 * built from its position, the list activity and its content.
 */
package com.fenvalio.rewards;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.shopalongapp.R;

public class RewardListRowHelper
{

	public static class RewardViewHolder extends ListHelper.ViewHolder
	{
		TextView txtTitle;
		TextView txtDetail;
		/**
		 * Background of the freshly inflated row, kept so a recycled row can be put back to it
		 * after serving as row 0.
		 */
		Drawable defaultBackground;
		
	}

	public static class RewardRowContent extends ListHelper.RowContent
	{
		private String title = "";
		private String detail = "";
		public RewardRowContent(final String title, final String detail)
		{
			this.title = title;
			this.detail = detail;
		}

		public String getTitle()
		{
			return title;
		}
		public String getDetail()
		{
			return detail;
		}

		public String toString()
		{
			return title;
		}

	}

	public static class RewardListAdapter extends ListHelper.RowAdapter
	{
		MIListActivity miListActivity;
		protected Typeface MuseoSans500;

		public RewardListAdapter(final MIListActivity context)
		{
			super(context, R.layout.row_txt_txt);
			miListActivity = context;
			// Loaded from the app's assets once per adapter and shared by every row it binds.
			MuseoSans500 = Typeface.createFromAsset(context.getAssets(),
					"fonts/MuseoSans_500-webfont.ttf");
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			RewardViewHolder holder;
			RewardRowContent rowContent = (RewardRowContent) getItem(position);
			// Using ViewHolder pattern to prevent multiple calls to findViewById()
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.row_txt_txt, null);
				holder = new RewardViewHolder();
				holder.defaultBackground = convertView.getBackground();
				holder.txtDetail =  (TextView) convertView.findViewById(R.id.rowSectionDetail);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.rowSectionTitle);
				holder.txtTitle.setTypeface(MuseoSans500);
				holder.txtDetail.setTypeface(MuseoSans500);
				ViewGroup.LayoutParams params = holder.txtTitle.getLayoutParams();
				// LayoutParams height is in pixels, so the title is 40 px tall regardless of
				// screen density.
				params.height = 40;
				holder.txtTitle.setLayoutParams(params);
				convertView.setTag(holder);
			}
			else
			{
				holder = (RewardViewHolder) convertView.getTag();
			}
			holder.txtTitle.setText(rowContent.getTitle());
			holder.txtDetail.setText(rowContent.getDetail());
			// These styles are set on matching positions and reset on all others, so a recycled view
			// does not carry the background or bold font into another row.
			if (position == 0)
			{
				convertView.setBackgroundColor(miListActivity.getResources().getColor(R.color.activity_log_section_background));
			}
			else
			{
				convertView.setBackgroundDrawable(holder.defaultBackground);
			}
			if (position == 3)
			{
				holder.txtTitle.setTypeface(MuseoSans500, Typeface.BOLD);
				holder.txtDetail.setTypeface(MuseoSans500, Typeface.BOLD);
			}
			else
			{
				holder.txtTitle.setTypeface(MuseoSans500);
				holder.txtDetail.setTypeface(MuseoSans500);
			}
			// A new listener is set on every bind, so a recycled view reports its current position
			// and content rather than those of the row it last showed.
			convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListActivity, rowContent));
			return convertView;

		}
	}
}
