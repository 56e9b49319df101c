/*
 * Builds the row views for the notification list. NotificationListRowContent carries one
 * notification's id, message, link screen code, link id and read flag. NotificationListAdapter
 * inflates a row layout, keeps its views in a NotificationListViewHolder stored as the view's tag,
 * and on every getView call binds the row's icon, text colour and click handler.
 */
package com.fenvalio.notification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.shopalongapp.R;

public class NotificationListRowHelper {

	public static class NotificationListViewHolder extends ListHelper.ViewHolder
	{
		TextView txtSectionTitle;
		ImageView imgReceiptStatus;
	}

	public static class NotificationListAdapter extends ListHelper.RowAdapter
	{
		private Activity miListActivity;
		/**
		 * Set only by the fragment constructor; with the activity constructor it stays null.
		 */
		private MIListFragment miListFragment;

		public NotificationListAdapter(MIListActivity context)
		{
			super(context, R.layout.row_txt_txt);
			miListActivity = context;
		}

		public NotificationListAdapter(MIListFragment context)
		{
			super(context, R.layout.row_txt_txt);
			miListFragment = context;
			// Resources are always read through miListActivity, so the fragment has to be attached
			// when this adapter is built.
			miListActivity = context.getActivity();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			NotificationListRowContent rowContent = (NotificationListRowContent) getItem(position);

			NotificationListViewHolder holder;

			// Inflation and view lookup happen only for new views; recycled views take their
			// holder from the tag.
			if (convertView == null)
			{
				convertView = this.getLayoutInflater().inflate(R.layout.row_txt_txt, null);

				holder = new NotificationListViewHolder();

				holder.txtSectionTitle = (TextView) convertView.findViewById(R.id.rowSectionTitle);
				holder.imgReceiptStatus = (ImageView) convertView.findViewById(R.id.rowSectionImg);
				convertView.setTag(holder);
			}
			else
			{
				holder = (NotificationListViewHolder) convertView.getTag();
			}

			holder.txtSectionTitle.setText(rowContent.msg);
			// Visibility is reset on every bind because a recycled view may still be GONE from a
			// row that had no icon.
			holder.imgReceiptStatus.setVisibility(View.VISIBLE);

			// linkScreen must not be null; NotificationProvider substitutes an empty string, which
			// falls to the GONE branch. Only AP6.9, AP8.1 and AP9.0 get an icon.
			if (rowContent.linkScreen.equalsIgnoreCase("AP6.9"))
			{
				holder.imgReceiptStatus.setBackgroundResource(R.drawable.upload_receipt);
			}
			else if (rowContent.linkScreen.equalsIgnoreCase("AP8.1"))
			{
				holder.imgReceiptStatus.setBackgroundResource(R.drawable.problem_with_reciept);
			}
			else if (rowContent.linkScreen.equalsIgnoreCase("AP9.0"))
			{
				holder.imgReceiptStatus.setBackgroundResource(R.drawable.validate_receipt);
			}
			else
			{
				holder.imgReceiptStatus.setVisibility(View.GONE);
			}

			// Read rows get white text and unread rows gray.
			if(rowContent.isRead)
				holder.txtSectionTitle.setTextColor(miListActivity.getResources().getColor(R.color.white));
			else
				holder.txtSectionTitle.setTextColor(miListActivity.getResources().getColor(R.color.gray));


			convertView.setBackgroundDrawable(miListActivity.getResources().getDrawable(R.drawable.selector_list_row));

			// The listener is rebuilt on each bind so a recycled view reports its current position
			// and row. With the fragment constructor, a host activity that is itself an
			// MIListActivity still takes this branch, so clicks go to that activity rather than
			// the fragment.
			if (miListActivity instanceof MIListActivity)
			{
				convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, (MIListActivity) miListActivity , rowContent));
			}
			else
			{
				convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(position, miListFragment , rowContent));
			}

			return convertView;
		}

	}

	public static class NotificationListRowContent extends ListHelper.RowContent
	{
		 public int id;
		 public String linkId;
		 public String linkScreen;
		 public String msg;
		 public boolean isRead;
		/**
		 * Parameters come in the order id, message, link screen, link id, read flag, which differs
		 * from the field order; callers pass them by position.
		 */
		public NotificationListRowContent(int id, String msg, String link_screen, String link_id, boolean is_read)
		{
            this.id =id;
			this.msg = msg;
			this.linkId = link_id;
			this.linkScreen = link_screen;
			this.isRead=is_read;

		}
	}
}
