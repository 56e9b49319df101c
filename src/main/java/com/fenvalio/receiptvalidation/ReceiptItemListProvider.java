/*
 * Builds the editable rows for the one receipt item selected in the activity model and passes each
 * to the row listener as soon as it is made. The rows always come in the order SKU, quantity,
 * price per quantity, discount and total. Each carries its heading, current value, edited flag,
 * numeric-keyboard flag and a hint from string resources. When no item is selected, no rows are
 * reported, yet the result still comes back successful.
 */
package com.fenvalio.receiptvalidation;

import com.fenvalio.activity.ReceiptItemDetailsFragment;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.shopalongapp.R;

public class ReceiptItemListProvider {

	/**
	 * activity supplies the strings. Its headings must match those ReceiptItemRowHelper compares
	 * against, since that adapter picks keyboards and the dollar prefix by heading text.
	 */
	public static Result loadItemLogList(ReceiptItemDetailsFragment activity, ListHelper.RowItemFoundListener ReceiptItemDetailsRowListener, ActivityModel activityModelObj) {
		
		Result result = new Result();

		result.setStatus(true);
		
			if(activityModelObj.getActivityLogObject().getSelectedReceiptItem() !=null)
			{

			// SKU is the only row opened with a text keyboard.
			ReceiptItemRowHelper.ReceiptItemRowContent itemData = new ReceiptItemRowHelper.ReceiptItemRowContent(activityModelObj.getActivityLogObject().getSelectedReceiptItem(), activity.getString(R.string.item_heading_SKU),activityModelObj.getActivityLogObject().getSelectedReceiptItem().sku, activityModelObj.getActivityLogObject().getSelectedReceiptItem().isSkuEdited, false,activity.getString(R.string.item_hint_sku_needed));												 
			// notify activity that we got a row
			ReceiptItemDetailsRowListener.onRowItemFound(itemData, null);	
		
			// Quantity is turned into text by appending it to an empty string, so a quantity of 3
			// shows as "3".
			ReceiptItemRowHelper.ReceiptItemRowContent itemData2 = new ReceiptItemRowHelper.ReceiptItemRowContent(activityModelObj.getActivityLogObject().getSelectedReceiptItem(), activity.getString(R.string.item_heading_quantity),""+activityModelObj.getActivityLogObject().getSelectedReceiptItem().quantity, activityModelObj.getActivityLogObject().getSelectedReceiptItem().isQuantityEdited, true,activity.getString(R.string.item_hint_qty_needed));												 		
			// notify activity that we got a row
			ReceiptItemDetailsRowListener.onRowItemFound(itemData2, null);					
			
			ReceiptItemRowHelper.ReceiptItemRowContent itemData3 = new ReceiptItemRowHelper.ReceiptItemRowContent(activityModelObj.getActivityLogObject().getSelectedReceiptItem(), activity.getString(R.string.item_heading_price_per_qty),activityModelObj.getActivityLogObject().getSelectedReceiptItem().pricePerQuantity, activityModelObj.getActivityLogObject().getSelectedReceiptItem().isPricePerQuantityEdited, true,activity.getString(R.string.item_hint_price_per_qty_needed));												 		
			// notify activity that we got a row
			ReceiptItemDetailsRowListener.onRowItemFound(itemData3, null);					
			
			ReceiptItemRowHelper.ReceiptItemRowContent itemData4 = new ReceiptItemRowHelper.ReceiptItemRowContent(activityModelObj.getActivityLogObject().getSelectedReceiptItem(), activity.getString(R.string.item_heading_discount),activityModelObj.getActivityLogObject().getSelectedReceiptItem().discount, activityModelObj.getActivityLogObject().getSelectedReceiptItem().isDiscountEdited, true,activity.getString(R.string.item_hint_discount_needed));												 		
			// notify activity that we got a row
			ReceiptItemDetailsRowListener.onRowItemFound(itemData4, null);					
			

			// Total is passed as never edited, so once it has a value it shows read-only with a
			// tick.
			ReceiptItemRowHelper.ReceiptItemRowContent itemData5 = new ReceiptItemRowHelper.ReceiptItemRowContent(activityModelObj.getActivityLogObject().getSelectedReceiptItem(), activity.getString(R.string.item_heading_total),activityModelObj.getActivityLogObject().getSelectedReceiptItem().total, false, true,activity.getString(R.string.item_hint_total_needed));												 		
			// notify activity that we got a row
			ReceiptItemDetailsRowListener.onRowItemFound(itemData5, null);					

			
			}
		
		
		return result;

	}
}
