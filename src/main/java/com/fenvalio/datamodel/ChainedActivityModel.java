/*
 * Tracks the follow-up activity chained to a main one: which activity was picked, the id returned
 * on its submission, a purchase receipt type, and flags that callers set and read directly.
 * ActivityModel holds one of these for each session.
 */
package com.fenvalio.datamodel;

import com.fenvalio.jsonmodels.activitylist.ActivityContent;

import java.io.Serializable;

public class ChainedActivityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setChainedActivitySubmittedID is called.
     */
    private int chainedSubmittedActivityID;
    private ActivityContent selectedChainedActivity;

    public boolean hasChainedElabQuestions = false;
    public boolean isChainedActivity = false;

    public boolean isChainedActivtySubmitted = false;
    private String purchaseReceiptType;

    public void setChainedActivitySubmittedID(int submittedActivityID) {
        this.chainedSubmittedActivityID = submittedActivityID;
    }

    public int getChainedSubmittedActivityID() {
        return this.chainedSubmittedActivityID;
    }

    public void setSelectedChainedActivity(ActivityContent chainedActivity) {
        this.selectedChainedActivity = chainedActivity;
    }

    public ActivityContent getSelectedChainedActivity() {
        return this.selectedChainedActivity;
    }


    /**
     * Stores the purchase receipt type as given; getPurchaseType returns it unchanged.
     */
    public void setPurchaseType(String purchaseAddReceiptType) {
        this.purchaseReceiptType = purchaseAddReceiptType;
    }

    public String getPurchaseType() {
        return this.purchaseReceiptType;
    }
}
