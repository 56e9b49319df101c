/*
 * Holds the user's current selections: the chosen activity log, the receipt item being edited and
 * its index, a heading, the edit start and end times, and a display string. It maps the log's
 * receipt status codes both to a drawable and to a reduced status code, and returns receipt
 * messages with "" fallbacks. It also collects SubmitReceiptItems and serializes them to JSON with
 * Gson. Call setSelectedActivityLog before using the methods that read receipt data. Among those,
 * only getChainedActivity, getActivityidForUpdate and getSelectedLogReceiptStatus check for a null
 * log.
 */
package com.fenvalio.datamodel;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.jsonmodels.activitydetails.SubmitReceiptItems;
import com.fenvalio.jsonmodels.activitylogs.ActivityLogs;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityLogModel implements Serializable {

    private static final String TAG = "ActivityLogModel";
    private static final long serialVersionUID = 1L;
    private int activityLogId;
    private int receiptItemPosition;
    private String receiptEditingStartTime;
    private String receiptEditingEndTime;
    private String itemHeading;
    private String receiptDateTimePrice;
    private ActivityLogs selectedActivityLog;
    private ActivityDetailsReceiptItemsData selectedReceiptInfo;
    /**
     * Receives one entry per generateReceiptItemJSON call, is serialized by getReceiptItemJSON,
     * and is emptied by clearReceiptItemList.
     */
    List<SubmitReceiptItems> submitReceiptItemsList = new ArrayList<SubmitReceiptItems>();

    public int getActivityLogId() {
            return activityLogId;
    }

    public void setActivityLogId(int activityLogId) {
            this.activityLogId = activityLogId;
    }

    /**
     * The default is processing_receipt. A missing receipt gives upload_receipt, and a receipt
     * that is present but has null receiptInfo gives problem_with_reciept. Otherwise the drawable
     * follows receiptInfo.status. For example, STATUS_VALIDATE_RECEIPT gives validate_receipt, and
     * a status matching none of the listed codes keeps the default.
     */
    public int getReceiptImageSource()
    {
        int Resource = R.drawable.processing_receipt;
        if(getSelectedActivityLog().receiptMissing)
            Resource = R.drawable.upload_receipt;
        else if(!getSelectedActivityLog().receiptMissing && getSelectedActivityLog().receiptInfo == null){
            Resource = R.drawable.problem_with_reciept;
        } else {
            if (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
                Resource = R.drawable.problem_with_reciept;
            else if (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
                Resource = R.drawable.validate_receipt;
            else if (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
                Resource = R.drawable.accept_receipt;
            else
                if(getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROCESSING_RECEIPT || getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_ONE|| getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_FIVE || getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_ADMIN_REVIEW_PROCESSING_RECEIPT_SEVEN)
                Resource = R.drawable.processing_receipt;
        }
        return Resource;
    }

    public void setSelectedReceiptItem(ActivityDetailsReceiptItemsData receiptInfo)
    {
        selectedReceiptInfo = receiptInfo;
    }

    public ActivityDetailsReceiptItemsData getSelectedReceiptItem()
    {
        return selectedReceiptInfo;
    }

    /**
     * itemIndex must be within itemsDataList, otherwise List.get throws IndexOutOfBoundsException.
     * receiptInfo must also be non-null.
     */
    public ActivityDetailsReceiptItemsData getReceiptItemByindex(int itemIndex) {
        return selectedActivityLog.receiptInfo.itemsDataList.get(itemIndex);
    }
    
    /**
     * Returns the log's own list object, so changes made through it affect the selected log.
     */
    public List<ActivityDetailsReceiptItemsData> getReceiptItems(){
    	return selectedActivityLog.receiptInfo.itemsDataList;
    }

    public void setSelectedItemHeading (String _itemHeading) {
    	itemHeading = _itemHeading;
    }

    public String getSelectedItemHeading () {
    	return itemHeading;
    }

    public void setReceiptEditStartTime (String _receiptEditingStartTime) {
    	receiptEditingStartTime = _receiptEditingStartTime;
    }

    public String getReceiptEditStartTime () {
    	return receiptEditingStartTime;
    }

    public void setReceiptEditEndTime (String _receiptEditingEndTime) {
    	receiptEditingEndTime = _receiptEditingEndTime;
    }

    public String getReceiptEditEndTime () {
    	return receiptEditingEndTime;
    }
    
    /**
     * Reads the item set through setSelectedReceiptItem, not the selected log, so it fails if no
     * item has been selected.
     */
    public boolean hasElabQuestion() {
    	return (selectedReceiptInfo.showWasImpulse || selectedReceiptInfo.wasOnSale);
    }


    // Set and Get currently selected Receipt Item Index
    public void setSelectedReceiptItemIndex(int position)
    {
        receiptItemPosition = position;
    }
    public int getSelectedReceiptItemIndex()
    {
        return receiptItemPosition;
    }

    // Serialize the collected receipt items to JSON
    public String getReceiptItemJSON()
    {
        Gson gson = new Gson();
        return gson.toJson(submitReceiptItemsList);
    }

    /**
     * After this, any reference taken earlier to the old list sees it empty, and new items go to a
     * fresh list.
     */
    public void clearReceiptItemList() {
        submitReceiptItemsList.clear();
        submitReceiptItemsList = new ArrayList<>();
    }

    /**
     * Appends a copy of the item's fields with no duplicate check, so calling it twice for one
     * item submits it twice. Both flags depend on the single elabAnswer. For example, with
     * showWasImpulse false, wasOnSale true and elabAnswer true, the result is wasImpulse 0 and
     * wasOnSale 1. With both flags true, a true answer sets both to 1.
     */
    public void generateReceiptItemJSON(ActivityDetailsReceiptItemsData selectedReceiptItem) {
        SubmitReceiptItems receiptItem = new SubmitReceiptItems();
        receiptItem.itemId = selectedReceiptItem.itemId;
        receiptItem.studyCategory = selectedReceiptItem.studyCategory;
        receiptItem.studyCategoryName = selectedReceiptItem.studyCategoryName;
        receiptItem.description = selectedReceiptItem.description;
        receiptItem.quantity = selectedReceiptItem.quantity;
        receiptItem.pricePerQuantity = selectedReceiptItem.pricePerQuantity;
        receiptItem.discount = selectedReceiptItem.discount;
        receiptItem.total = selectedReceiptItem.total;

        if(selectedReceiptItem.showWasImpulse) {
            if (selectedReceiptItem.elabAnswer)
                receiptItem.wasImpulse = 1;
            else
                receiptItem.wasImpulse = 0;
        }
        else
            receiptItem.wasImpulse = 0;

        if(selectedReceiptItem.wasOnSale) {
            if (selectedReceiptItem.elabAnswer)
                receiptItem.wasOnSale = 1;
            else
                receiptItem.wasOnSale = 0;
        }
        else
            receiptItem.wasOnSale=0;

        submitReceiptItemsList.add(receiptItem);
    }


	public ArrayList<String> getReceiptMessages() {
        // Returns null when receiptInfo is null. Otherwise messageDetailsData must be non-null.
        return (getSelectedActivityLog().receiptInfo != null ? getSelectedActivityLog().receiptInfo.messageDetailsData.messages : null);
    }

    /**
     * Returns "" when there is no receiptInfo or when Utilities.IsNullOrEmptyWhiteSpace accepts
     * the cleaner message, so callers never receive null here.
     */
    public String getReceiptCleanerMessage() {
        String cleanerMessage = "";

        if(getSelectedActivityLog().receiptInfo != null)
        {
            if(Utilities.IsNullOrEmptyWhiteSpace(getSelectedActivityLog().receiptInfo.messageDetailsData.cleaner_message))
                cleanerMessage = "";
            else
                cleanerMessage = getSelectedActivityLog().receiptInfo.messageDetailsData.cleaner_message;
        }
        else
            cleanerMessage = "";

        return cleanerMessage;
    }

    /**
     * Never returns null: a missing receiptInfo or a null message both give "".
     */
    public String getReceiptBoilerPlateMessage()
    {
        String boilerplateMessage = "";

        if(getSelectedActivityLog().receiptInfo != null)
        {
            if(getSelectedActivityLog().receiptInfo.message != null)
                boilerplateMessage =  getSelectedActivityLog().receiptInfo.message;
            else
                boilerplateMessage =  "";
        }
        else
            boilerplateMessage = "";

        return boilerplateMessage;
    }

    public void setSelectedActivityLog(ActivityLogs activityLogData) {
        selectedActivityLog = activityLogData;
    }

    public ActivityLogs getSelectedActivityLog() {
        return selectedActivityLog;
    }

    /**
     * Returns null both when no log is selected, which is logged at debug level, and when the
     * selected log has no chained activity.
     */
    public ActivityLogs getChainedActivity() {
        ActivityLogs chainedActivity = null;
        if(selectedActivityLog != null)
            chainedActivity = selectedActivityLog.chainedActivity;
        else
            Log.d(TAG, "selectedActivityLog is NULL");

        return chainedActivity;
    }


    /**
     * Uses the chained activity's id when one exists, otherwise this model's activityLogId. For
     * example, activityLogId 12 with no chained activity gives "12".
     */
    public String getActivityidForUpdate() {
        return (getChainedActivity() == null ? "" + activityLogId : "" + getChainedActivity().id);
    }

    public void setReceiptDateTimePrice(String _receiptDateTimePrice) {
        receiptDateTimePrice = _receiptDateTimePrice;
    }

    public String getLogDisplayDateTimePrice()
    {
        return receiptDateTimePrice;
    }

    /**
     * STATUS_NO_RECEIPT is kept for a missing receipt, for null receiptInfo, and for any status
     * code not matched below. The four processing codes all collapse to STATUS_PROCESSING_RECEIPT.
     * Null receiptInfo gives STATUS_NO_RECEIPT here, while getReceiptImageSource shows the problem
     * drawable for that case.
     */
    public int getSelectedLogReceiptStatus() {

        int RECEIPT_STATUS = PreferenceHelper.STATUS_NO_RECEIPT;

        if(getSelectedActivityLog() == null){
            // With no selected log, this returns 0, not STATUS_NO_RECEIPT.
            return RECEIPT_STATUS = 0;
        }else if(getSelectedActivityLog().receiptMissing)
            return RECEIPT_STATUS = PreferenceHelper.STATUS_NO_RECEIPT;
        else if(getSelectedActivityLog().receiptInfo != null)
        {
            if (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
                RECEIPT_STATUS = PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT;
            else if (getSelectedActivityLog().receiptInfo != null && (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROCESSING_RECEIPT || getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_FIVE || getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_ONE || getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_ADMIN_REVIEW_PROCESSING_RECEIPT_SEVEN))
                RECEIPT_STATUS = PreferenceHelper.STATUS_PROCESSING_RECEIPT;
            else if (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
                RECEIPT_STATUS = PreferenceHelper.STATUS_VALIDATE_RECEIPT;
            else if (getSelectedActivityLog().receiptInfo.status == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
                RECEIPT_STATUS = PreferenceHelper.STATUS_RECEIPT_ACCEPTED;
        }

        return RECEIPT_STATUS;
    }

}
