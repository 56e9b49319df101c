/*
 * Fetches one activity's details from the server for the activity log id stored in the given
 * ActivityModel, parses the JSON reply with Gson, and reports the outcome through the use case's
 * listener. loadActivityDetailsData calls onStartLoadDetails first and then one finish callback on
 * each path it handles. It calls the successful callback only when both the HTTP request and the
 * parsed success flag are true, and the invalid one otherwise, including on IOException. The same
 * Result is also returned to the caller; on success it carries the parsed ActivityDetailsResult
 * under "ExtraParamsResult".
 */
package com.fenvalio.activitydetails;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class ActivityDetailsUseCase extends AbstractUseCase<ActivityDetailsListener>
{
    public Result loadActivityDetailsData(Context context, ActivityModel activityModel)
    {
        Result result = new Result();
        getListener().onStartLoadDetails();

        String url = HttpManager.buildURL("user/activity/{id}");
        // The log id is placed into the path by text replacement. For id 42 the "{id}" segment
        // becomes "42", giving user/activity/42 on whatever base buildURL supplies.
        url = url.replace("{id}", "" + activityModel.getActivityLogObject().getActivityLogId());
        HttpGet httpget = new HttpGet(url);

        try
        {
            result = HttpManager.executeGet(httpget);

            if (result.isTrue())
            {
                // Reached only when the HTTP call succeeded; the parsed success flag then decides
                // which finish callback fires.
                result = deserialiseJson(result);

                if (result.isTrue())
                {
                    getListener().onFinishSuccessfulLoadDetais(result);
                }
                else
                {
                    getListener().onFinishInvalidLoadDetails(result);
                }
            }
            else
            {
                getListener().onFinishInvalidLoadDetails(result);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The status and message are overwritten on whichever Result was assigned last, so the
            // caller sees the exception message rather than any server text.
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadDetails(result);
        }

        return result;
    }

    /**
     * Mutates and returns the Result it is given. It reads the raw body from the "JsonString"
     * extra, copies the server's success flag and message onto the Result, and attaches the parsed
     * model only when success is true. Any exception during parsing, such as malformed JSON,
     * yields a false status carrying the exception's message.
     */
    private static Result deserialiseJson(Result response)
    {
        try
        {
            Gson gson = new Gson();
            ActivityDetailsResult activityDetailsResult = gson.fromJson((String) response.getExtras("JsonString"), ActivityDetailsResult.class);

            if (activityDetailsResult.success)
            {
                response.setStatus(activityDetailsResult.success);
                response.setMessage(activityDetailsResult.message);
                response.putExtras("ExtraParamsResult", activityDetailsResult);
            }
            else
            {
                response.setStatus(activityDetailsResult.success);
                response.setMessage(activityDetailsResult.message);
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
