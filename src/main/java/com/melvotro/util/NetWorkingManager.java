/*
 * Sends form POSTs through the shared MyOkHttp client and reduces both outcomes to one CALLBACK
 * whose first argument is the error flag. setToken hands MyOkHttp the token that later requests
 * carry, so it should be called before requests that need it.
 */
package com.melvotro.util;

import android.content.Context;

import com.melvotro.onekit.CALLBACK;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.Map;

public class NetWorkingManager {

    /**
     * Success: run(false, response JSONObject); failure: run(true, error message).
     */
    public static void post(Context context, String url, Map<String, Object> params, final CALLBACK callback) {
        MyOkHttp.get().post(context, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The callback is used without a null check, so callers must pass one.
                callback.run(false, response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                callback.run(true, error_msg);
            }
        });
    }

    // the same token MyOkHttp sends with every request
    public static void setToken(String token) {
        MyOkHttp.setToken(token);
    }
}
