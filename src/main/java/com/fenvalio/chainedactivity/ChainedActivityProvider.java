/*
 * Builds the list rows from the chained activity ids of the selected activity and passes each row
 * to the listener as soon as it is made. An activity with a receipt yields three rows, in the
 * order add now, add later and forward e-mail; an activity without one yields a single no-receipt
 * row. For example, chained ids [A with receipt, B without] give rows at positions 0 to 3 titled
 * "A, now", "A, later", "A, e-mail" and "B".
 */
package com.fenvalio.chainedactivity;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitylist.ActivityContent;
import com.fenvalio.preferences.PreferenceHelper;
import com.shopalongapp.R;

public class ChainedActivityProvider {

	public static Result loadPurchaseActivityList(ChainedActivity activity,
			ListHelper.RowItemFoundListener listener, ActivityModel activityModel) {
		Result result = new Result();
		ChainedActivityListRowHelper.PurchaseActivtyRowContent purchaseRowContent;
		// With no selected activity, no rows are produced and the result's status is set to false.
		if (activityModel.getSelectedActivity() != null) {

			for (int chainedActivityID : activityModel.getSelectedActivity().chainedActivitiesList) {
				ActivityContent content = activityModel
						.getChainedActivityByID(chainedActivityID);
				// In the receipt rows, the title is the activity name, a comma and the option
				// text. A row without a receipt uses the name alone.
				if(content.hasReceipt) {
					purchaseRowContent = new ChainedActivityListRowHelper.PurchaseActivtyRowContent(
							content, content.activityName + ", "
									+ activity.getString(R.string.add_reeipt_now_text), PreferenceHelper.PURCHASE_ADD_RECEIPT_NOW_TYPE);
					listener.onRowItemFound(purchaseRowContent, null);
					purchaseRowContent = new ChainedActivityListRowHelper.PurchaseActivtyRowContent(
							content, content.activityName + ", "
									+ activity.getString(R.string.add_receipt_later_text), PreferenceHelper.PURCHASE_ADD_RECEIPT_LATER_TYPE);
					listener.onRowItemFound(purchaseRowContent, null);
					purchaseRowContent = new ChainedActivityListRowHelper.PurchaseActivtyRowContent(
							content, content.activityName + ", "
									+ activity.getString(R.string.forward_email_receipt_text), PreferenceHelper.PURCHASE_FORWARD_EMAIL_RECEIPT_TYPE);
					listener.onRowItemFound(purchaseRowContent, null);
				}
				else {
					purchaseRowContent = new ChainedActivityListRowHelper.PurchaseActivtyRowContent(
							content, content.activityName, PreferenceHelper.NO_RECEIPT_TYPE);
					listener.onRowItemFound(purchaseRowContent, null);
				}
			}
		} else
			result.setStatus(false);

		return result;
	}
}
