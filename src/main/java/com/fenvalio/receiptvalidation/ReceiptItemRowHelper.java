/*
 * Shows and edits the fields of one receipt item as list rows. ReceiptItemRowContent carries a
 * heading, the field's value, whether it was edited, a numeric-keyboard flag and a hint.
 * ReceiptItemListAdapter binds this content to a heading, an EditText, a read-only TextView and a
 * status icon, all cached in ReceiptItemViewHolder. The shown widget, the icon, the keyboard and a
 * dollar prefix are chosen from the content and by matching the heading against string resources.
 * Finishing an edit from the keyboard hands the row, both text views and the icon to
 * ReceiptItemDetailsFragment.onEditTextFocusLost.
 */
package com.fenvalio.receiptvalidation;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalio.activity.ReceiptItemDetailsFragment;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class ReceiptItemRowHelper {

	public static class ReceiptItemViewHolder extends ListHelper.ViewHolder {
		TextView txtHeading;
		TextView txtItemName;
		EditText editTextItemName;
		ImageView statusIcon;

	}

	public static class ReceiptItemListAdapter extends ListHelper.RowAdapter {

		
		private MIListFragment miListActivity;
		private ActivityModel activityModel;

		
		/**
		 * The fragment passed here must be a ReceiptItemDetailsFragment, because the editor
		 * listener casts it to one.
		 */
		public ReceiptItemListAdapter(MIListFragment context, ActivityModel model) {
			super(context, R.layout.row_txt_txt_edtxt_image);
			this.activityModel = model;
			miListActivity = context;
		
		}

		/**
		 * holder and rowContent are final so the anonymous editor listener below can use the ones
		 * from this binding.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ReceiptItemViewHolder holder;

			// get content of current row
	    	final ReceiptItemRowContent rowContent = (ReceiptItemRowContent) getItem(position);

			// A null convertView means a new row is inflated. Otherwise the cached holder is
			// reused, and all the state set below must be reset because the row may have shown
			// another field.
			if (convertView == null) {

				// make a new row view
				convertView = getLayoutInflater().inflate(R.layout.row_txt_txt_edtxt_image, null);
				holder = new ReceiptItemViewHolder();

				// save views for faster access
				holder.txtHeading = (TextView) convertView.findViewById(R.id.rowItemHeading);
				holder.txtItemName = (TextView) convertView.findViewById(R.id.rowTxtItemName);
				holder.editTextItemName = (EditText) convertView.findViewById(R.id.rowEditTextCatogeryName);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.rowStatusImage);

				// associate this data with the view
				convertView.setTag(holder);

			} else {

				// reuse existing View & ViewHolder
				holder = (ReceiptItemViewHolder) convertView.getTag();

			}

			holder.txtHeading.setText(rowContent.heading);
			holder.editTextItemName.setHint(rowContent.getHint());
			// Quantity takes whole numbers only, while price per quantity, discount and total take
			// signed decimals. setRawInputType changes the keyboard requested without replacing
			// the field's key listener.
			if(rowContent.isKeyboardNumeric){
				if(rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_quantity)))
					holder.editTextItemName.setInputType(InputType.TYPE_CLASS_NUMBER);
				else if(rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_price_per_qty)) || rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_discount)) || rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_total)))
					holder.editTextItemName.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else {
				// Non-numeric rows, such as the SKU row from ReceiptItemListProvider, get a plain
				// text keyboard.
				holder.editTextItemName.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			// Three cases decide the look. With no value, the row shows an empty editable field
			// and an alert. An edited value stays editable with a tick. An unedited value shows
			// read-only with a tick.
			if (Utilities.IsNullOrEmptyWhiteSpace(rowContent.content)) {
				holder.editTextItemName.setVisibility(View.VISIBLE);
				// The text is cleared so a recycled row does not keep text typed into the field it
				// showed before.
				holder.editTextItemName.setText("");
				holder.txtItemName.setVisibility(View.GONE);
				holder.statusIcon.setBackgroundResource(R.drawable.triangular_alert);
			} else
				
				//already edited
				if (rowContent.isEdited) {
				holder.statusIcon.setBackgroundResource(R.drawable.tick);
				holder.editTextItemName.setVisibility(View.VISIBLE);
				holder.editTextItemName.setText(rowContent.content);
				holder.txtItemName.setVisibility(View.GONE);
			} else

			{
				holder.editTextItemName.setVisibility(View.GONE);
				holder.txtItemName.setVisibility(View.VISIBLE);
				
				// Money fields get a dollar sign only in this read-only text, so a price of 2.50
				// shows as $2.50. The edit field always holds the bare value.
				if (rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_price_per_qty)) || rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_discount)) || rowContent.heading.equalsIgnoreCase(miListActivity.getString(R.string.item_heading_total))) {
					holder.txtItemName.setText("$" + rowContent.content);
				}
				else{
					holder.txtItemName.setText(rowContent.content);
					
				}
				// The header colour is applied only in this read-only case.
				holder.txtItemName.setTextColor(miListActivity.getResources().getColor(R.color.header_foreground));
				holder.statusIcon.setBackgroundResource(R.drawable.tick);
			}

			//set listener on editText
	
			holder.editTextItemName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				// Only the key-down Enter counts, so one press of the key commits the edit once,
				// not twice.
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					// Done, Next and Enter all commit the edit. Enter is matched by the key code
					// of the key event.
					if ((actionId == EditorInfo.IME_ACTION_DONE)
							|| (actionId == EditorInfo.IME_ACTION_NEXT) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
						
							// If the adapter was built with any MIListFragment other than
							// ReceiptItemDetailsFragment, this cast throws ClassCastException.
							ReceiptItemDetailsFragment activity = (ReceiptItemDetailsFragment) miListActivity;
							activity.onEditTextFocusLost(rowContent, holder.editTextItemName, holder.txtItemName, holder.statusIcon);
							// Returning true consumes the action, so its default handling does not
							// also run.
							return true;
	
					}
	
					// Other actions are left to the default handling.
					return false;
				
				}
			});
			return convertView;

		}

		

	}

	/**
	 * One field of one item. Heading and hint are display text, content is the value as text, and
	 * itemsInfo points to the item the field belongs to.
	 */
	public static class ReceiptItemRowContent extends ListHelper.RowContent {

		private String heading ;

		private String content;

		private boolean isEdited;
		
		private ActivityDetailsReceiptItemsData itemsInfo;
		
		private boolean isKeyboardNumeric;
		
		private String hint;

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		public boolean isKeyboardNumeric() {
			return isKeyboardNumeric;
		}

		public void setKeyboardNumeric(boolean isKeyboardNumeric) {
			this.isKeyboardNumeric = isKeyboardNumeric;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}


		public ActivityDetailsReceiptItemsData getItemsInfo() {
			return itemsInfo;
		}

		public void setItemsInfo(ActivityDetailsReceiptItemsData itemsInfo) {
			this.itemsInfo = itemsInfo;
		}

		public String getHeading() {
			return heading;
		}

		public void setHeading(String name) {
			this.heading = name;
		}

		public boolean getIsEdited() {
			return isEdited;
		}

		public void setIsEdited(boolean isEdited) {
			this.isEdited = isEdited;
		}

		
		/**
		 * Set details for a row with a heading and its content
		 */
		public ReceiptItemRowContent(ActivityDetailsReceiptItemsData itemsData, String heading, String content, boolean isEdited,boolean isNumeric, String hint) {

			// All six values are stored as given. getView later compares the heading with string
			// resources and checks whether content is blank.
			this.itemsInfo = itemsData;
			this.heading = heading;
			this.content = content;
			this.isEdited = isEdited;
			this.isKeyboardNumeric = isNumeric;
			this.hint = hint;

		}

	}
}
