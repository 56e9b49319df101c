/*
 * Logs the device out by sending a POST to a device-delete URL built from the stored device token,
 * then reads the JSON reply with Gson. logout() notifies the listener when it starts, then passes
 * the result to the success or the failure callback. deserialiseJson turns the raw response held
 * in the Result into either a false status with the server's message or a true status with the
 * parsed LogoutResult attached. The same Result object is passed along and updated at each step,
 * so the caller sees one object whose status and message describe the last step reached.
 */
package com.fenvalio.logout;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.logout.LogoutResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;

public class LogoutUsecase extends AbstractUseCase<LogoutListener> {

    private static final String TAG = "LOGOUT USECASE";
    private Context context;

    public LogoutUsecase(Context ctx){
        context = ctx;
    }

    public void logout(){
        Result result = new Result();
        getListener().onStartLogout();
        String apiPath = HttpManager.buildURL("user/device/{id}/delete");
        // The {id} placeholder is replaced with PreferenceHelper.DEVICE_TOKEN_VALUE; for example,
        // a value of abc gives a path ending in user/device/abc/delete.
        apiPath = apiPath.replace("{id}",PreferenceHelper.DEVICE_TOKEN_VALUE);
        Log.i(TAG, "URL :" + apiPath );
        HttpPost postRequest = new HttpPost(apiPath);

        try {
            // The POST is sent with an empty body. A false status from executePost goes straight
            // to the failure callback, without any JSON parsing.
            result = HttpManager.executePost(postRequest, "");
            if(result.isTrue()){
                // JSON is parsed only after a successful HTTP result, and the parsed success flag
                // then decides which callback fires.
                result = deserialiseJson(result);
                if (result.isTrue()){
                    Log.i(TAG, "Response: Logout response received");
                    getListener().onFinishSuccessfulLogout(result,context);
                }else
                {
                    getListener().onFinishInvalidLogout(result);
                }
            }else{
                getListener().onFinishInvalidLogout(result);
            }
        } catch (Exception e) {
            // Any exception is turned into a failed result that carries the exception message.
            // This includes one thrown from inside a listener callback, so in that case the
            // failure callback can run after a success callback.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLogout(result);
        }
    }

    /**
     * Reads the body from the JsonString extra. A null body makes fromJson return null, and
     * reading success then throws; that exception, or a parse error, is caught below and leaves
     * the status false.
     */
    private Result deserialiseJson(Result result){
        try {

            Gson gson = new Gson();
            LogoutResult logoutResult = gson.fromJson((String) result.getExtras("JsonString"), LogoutResult.class);
            if (!logoutResult.success){
                result.setStatus(logoutResult.success);
                result.setMessage(logoutResult.message);
            }else{
                result.setStatus(logoutResult.success);
                result.putExtras("ExtraParamsResult",logoutResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
