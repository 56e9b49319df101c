/*
 * Sends the chosen locale code to the server as a POST to "user/locale" and reports progress to
 * whichever host created it. Each constructor stores one host and leaves the other null, so
 * LanguageChange must be used on instances built for SetLanguageActivity and
 * LanguageChangeFromAlert on those built for DashboardFragment. Both methods block on the network,
 * so callers run them off the UI thread, as SetLanguageActivity does.
 */
package com.fenvalio.settings;

import android.util.Log;

import com.fenvalio.commons.Result;
import com.fenvalio.network.HttpManager;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles Language change
 */

public class LanguageUseCase extends AbstractUseCase<LanguageListener> {
    private final String TAG = "LANGUAGE_USE_CASE";
    private SetLanguageActivity setLanguageActivity;
    DashboardFragment dashboardFragment;

    /**
     * Locale code such as "fr_CA", fixed at construction and sent unchanged.
     */
    private String languageCode;

    public LanguageUseCase(SetLanguageActivity setLanguageActivity, String languageCode) {
        this.setLanguageActivity = setLanguageActivity;
        this.languageCode = languageCode;
    }

    public LanguageUseCase(DashboardFragment dashboardFragment, String languageCode) {
        this.dashboardFragment = dashboardFragment;
        this.languageCode = languageCode;
    }

    /**
     * Same flow as LanguageChange but reports to the dashboard fragment: start callback, POST,
     * then success only if both the transport and the parsed response pass.
     */
    public void LanguageChangeFromAlert() {
        Result result = new Result();

        dashboardFragment.onStartLanguageChange();

        String lanChangeUrl = HttpManager
                .buildURL("user/locale");
        Log.i(TAG, "URL :" + lanChangeUrl);
        HttpPost changeLanguageServicePost = new HttpPost(lanChangeUrl);

        try {
            String postjsonChange = getLanguageChangePostJSON();
            Log.i("LANGUAGE_CHANGE_JSON", postjsonChange);
            result = HttpManager
                    .executePost(changeLanguageServicePost, postjsonChange);
            if (result.isTrue()) {
                result = deserialiseJson(result);
                if (result.isTrue()) {
                    Log.i(TAG, "Response: Language change response received");
                    dashboardFragment.onFinishSuccessfulLanguageChange(result);
                } else {
                    dashboardFragment.onFinishInvalidLanguageChange(result);
                }
            } else {
                dashboardFragment.onFinishInvalidLanguageChange(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, the last Result held is marked failed with the exception's message,
            // so the invalid callback always receives a failed Result.
            result.setStatus(false);
            result.setMessage(e.getMessage());
            dashboardFragment.onFinishInvalidLanguageChange(result);
        }

    }

    public void LanguageChange() {
        Result result = new Result();

        setLanguageActivity.onStartLanguageChange();

        String lanChangeUrl = HttpManager
                .buildURL("user/locale");
        Log.i(TAG, "URL :" + lanChangeUrl);
        HttpPost changeLanguageServicePost = new HttpPost(lanChangeUrl);

        try {
            String postjsonChange = getLanguageChangePostJSON();
            Log.i("LANGUAGE_CHANGE_JSON", postjsonChange);
            result = HttpManager
                    .executePost(changeLanguageServicePost, postjsonChange);
            // A transport failure skips parsing and goes straight to the invalid callback with
            // HttpManager's Result.
            if (result.isTrue()) {
                result = deserialiseJson(result);
                if (result.isTrue()) {
                    Log.i(TAG, "Response: Language change response received");
                    setLanguageActivity.onFinishSuccessfulLanguageChange(result);
                } else {
                    setLanguageActivity.onFinishInvalidLanguageChange(result);
                }
            } else {
                setLanguageActivity.onFinishInvalidLanguageChange(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            setLanguageActivity.onFinishInvalidLanguageChange(result);
        }

    }

    /**
     * Reads the raw body from the "JsonString" extra and requires a boolean "success" field; a
     * missing field or bad JSON marks the same Result failed. A false flag also marks it failed,
     * so the caller takes the invalid branch.
     */
    public Result deserialiseJson(Result result) {
        Result parseResult = result;

        String strJson = (String) parseResult.getExtras("JsonString");

        Log.i("Language changed Data", strJson);
        try {
            JSONObject objectChange = new JSONObject(strJson);
            boolean success = objectChange.getBoolean("success");
            if (!success) {
                parseResult.setStatus(false);
                parseResult.setMessage("Sorry, Please try again");
            }

        } catch (Exception e) {
            parseResult.setStatus(false);
            parseResult.setMessage(e.getMessage());
        }

        return parseResult;
    }

    /**
     * Builds the request body; for example, languageCode "es_US" gives {"locale":"es_US"}. A
     * JSONException is printed and the object is returned as built so far.
     */
    private String getLanguageChangePostJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("locale", languageCode);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return obj.toString();
    }

}
