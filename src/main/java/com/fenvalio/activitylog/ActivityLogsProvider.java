/*
 * Loads the user's activity log from the server, parses it with Gson, and emits one
 * ActivityLogRowContent per entry to a row listener. It emits every needs-attention entry first
 * and then every other entry. Each row gets a description chosen from the entry's brand name,
 * label flag and purchase flag, using localised strings from the given Context. If the request or
 * the parsing fails, it returns that Result early with no rows emitted.
 */
package com.fenvalio.activitylog;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.activitylogs.ActivityLogResult;
import com.fenvalio.network.HttpManager;
import com.shopalongapp.R;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class ActivityLogsProvider
{
    /*
     * To get the activity list.
     */
    public static Result loadActivityLogsList(Context logsActivity, ListHelper.RowItemFoundListener rowItemFoundListener)
    {
        Result response = new Result();

        String url = HttpManager.buildURL("user/activities");
        HttpGet httpget = new HttpGet(url);

        try
        {
            response = HttpManager.executeGet(httpget);

            if (!response.isTrue())
            {
                return response;
            }

            response = deserialiseJson(response);

            if (!response.isTrue())
            {
                return response;
            }

            // The cast matches what deserialiseJson stores under this key on success, the only
            // case that reaches this line.
            ActivityLogResult activityListResult = (ActivityLogResult) response.getExtras("ExtraParamsResult");

            for (int i = 0; i < activityListResult.activityLogData.sectionLogList.needsAttention.size(); i++)
            {
                String description = "";
                // A real brand is one that is non-null and not the literal "None". With a real
                // brand, a parent-label entry shows its activityName; otherwise the entry gets the
                // purchased or not-purchased text. Without a brand, a parent-label entry gets an
                // empty description; otherwise it gets the same purchase text. So an unbranded
                // purchase reads as purchased when showParentActivityLabel is false and shows
                // nothing when it is true.
                if (activityListResult.activityLogData.sectionLogList.needsAttention.get(i).brandName != null &&
                        !activityListResult.activityLogData.sectionLogList.needsAttention.get(i).brandName.equals("None"))
                {
                    if (activityListResult.activityLogData.sectionLogList.needsAttention.get(i).showParentActivityLabel)
                    {
                        description = activityListResult.activityLogData.sectionLogList.needsAttention.get(i).activityName;
                    }
                    else
                    {
                        if (activityListResult.activityLogData.sectionLogList.needsAttention.get(i).didPurchase)
                        {
                            description = logsActivity.getString(R.string.purchased_text);
                        }
                        else
                        {
                            description = logsActivity.getString(R.string.not_purchased_text);
                        }
                    }

                }
                else
                {
                    if (activityListResult.activityLogData.sectionLogList.needsAttention.get(i).showParentActivityLabel)
                    {
                        description = "";
                    }
                    else if (activityListResult.activityLogData.sectionLogList.needsAttention.get(i).didPurchase)
                    {
                        description = logsActivity.getString(R.string.purchased_text);
                    }
                    else
                    {
                        description = logsActivity.getString(R.string.not_purchased_text);
                    }
                }
                ActivityLogsRowHelper.ActivityLogRowContent activityLogRowContent = new ActivityLogsRowHelper.ActivityLogRowContent(activityListResult.activityLogData.sectionLogList.needsAttention.get(i), description);
                // Rows go to the listener in list order, with null as the second argument.
                rowItemFoundListener.onRowItemFound(activityLogRowContent, null);
            }

            // Other activities use the same description rules as the needs-attention loop above.
            for (int i = 0; i < activityListResult.activityLogData.sectionLogList.otherActivities.size(); i++)
            {
                String description = "";
                if (activityListResult.activityLogData.sectionLogList.otherActivities.get(i).brandName != null &&
                        !activityListResult.activityLogData.sectionLogList.otherActivities.get(i).brandName.equals("None"))
                {
                    if (activityListResult.activityLogData.sectionLogList.otherActivities.get(i).showParentActivityLabel)
                    {
                        description = activityListResult.activityLogData.sectionLogList.otherActivities.get(i).activityName;
                    }
                    else
                    {
                        if (activityListResult.activityLogData.sectionLogList.otherActivities.get(i).didPurchase)
                        {
                            description = logsActivity.getString(R.string.purchased_text);
                        }
                        else
                        {
                            description = logsActivity.getString(R.string.not_purchased_text);
                        }
                    }
                }
                else
                {
                    if (activityListResult.activityLogData.sectionLogList.otherActivities.get(i).showParentActivityLabel)
                    {
                        description = "";
                    }
                    else if (activityListResult.activityLogData.sectionLogList.otherActivities.get(i).didPurchase)
                    {
                        description = logsActivity.getString(R.string.purchased_text);
                    }
                    else
                    {
                        description = logsActivity.getString(R.string.not_purchased_text);
                    }
                }
                ActivityLogsRowHelper.ActivityLogRowContent activityLogRowContent = new ActivityLogsRowHelper.ActivityLogRowContent(activityListResult.activityLogData.sectionLogList.otherActivities.get(i), description);
                rowItemFoundListener.onRowItemFound(activityLogRowContent, null);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Only IOException is handled here; its message replaces any server message in the
            // returned Result.
            response.setStatus(false);
            response.setMessage(e.getMessage());
        }

        return response;
    }

    /**
     * Public and static, and it mutates the Result it is given. The server's success flag and
     * message are copied onto it, and the parsed model is attached under "ExtraParamsResult" only
     * when success is true. Any parse exception, such as malformed JSON, sets a false status
     * carrying the exception's message.
     */
    public static Result deserialiseJson(Result response)
    {
        // Parse the raw JSON string into the activity log result model.

        try
        {
            Gson gson = new Gson();
            ActivityLogResult activityListResult = gson.fromJson((String) response.getExtras("JsonString"), ActivityLogResult.class);

            if (activityListResult.success)
            {
                response.setStatus(activityListResult.success);
                response.setMessage(activityListResult.message);
                response.putExtras("ExtraParamsResult", activityListResult);
            }
            else
            {
                response.setStatus(activityListResult.success);
                response.setMessage(activityListResult.message);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            response.setStatus(false);
            response.setMessage(e.getMessage());
        }
        return response;
    }
}
