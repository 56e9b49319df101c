/*
 * Builds the missing-data list rows from the selected activity log. Each receipt message becomes a
 * numbered row, and one last row holds the receipt cleaner message. Rows go to the listener as
 * they are built, and the returned Result always has a true status.
 */
package com.fenvalio.missingdata;

import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;

import java.util.ArrayList;

public class MissingDataProvider {

    public static Result loadReceiptInfoMessages(MIListActivity miListActivity, ListHelper.RowItemFoundListener listener , ActivityModel activityModel) {

        MissingDataRowHelper.MissingDataRowContent hRContent;
        Result result = new Result();
        result.setStatus(true);


        ArrayList<String> messages = activityModel.getActivityLogObject().getReceiptMessages();

        if(messages != null)
        {
            for(int i = 0 ; i < messages.size(); i++)
            {
                // Numbering starts at 1: for example, messages "No total" and "No date" give "1.
                // No total" and "2. No date".
                hRContent = new MissingDataRowHelper.MissingDataRowContent((i+1)+ ". " + messages.get(i));
                listener.onRowItemFound(hRContent, null);
            }
        }

        // The cleaner row is added even when messages is null, so at least one row is always
        // reported.
        hRContent = new MissingDataRowHelper.MissingDataRowContent(activityModel.getActivityLogObject().getReceiptCleanerMessage());
        listener.onRowItemFound(hRContent, null);

        return result;
    }

}
