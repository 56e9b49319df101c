package com.fenvalio.push;

import android.content.Context;
import android.util.Log;

import com.fenvalio.commons.Result;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device's push token with the server.
 */
public final class ServerUtil {

    private static final String TAG = "ServerUtil";

    private ServerUtil() {
    }

    /**
     * Posts the token to user/add-device. Blocks on the network call, so it must not run on the UI
     * thread; a failure is only logged.
     */
    public static void register(final Context context, final String token) {
        Log.i(TAG, "Registering device (token = " + token + ")");
        String url = HttpManager.buildURL(PreferenceHelper.MANAGETOKENS_PATH);
        JSONObject json = new JSONObject();
        try {
            json.put("device_token", token);
            json.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Result result = HttpManager.executePost(new HttpPost(url), json.toString());
        if (result.isTrue()) {
            Log.i(TAG, "Device registered on server");
        } else {
            Log.e(TAG, "Device registration failed: " + result.getMessage());
        }
    }
}
