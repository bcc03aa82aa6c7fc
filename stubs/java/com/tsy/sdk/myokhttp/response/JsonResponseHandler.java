/*
 * Stand-in for com.tsy.sdk.myokhttp (MyOkHttp, a small wrapper around OkHttp; not served):
 * the reply handler. MyOkHttp calls it on the main thread.
 */
package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler {

    /** 2xx reply whose body is a JSON object. */
    public abstract void onSuccess(int statusCode, JSONObject response);

    /** Network error (statusCode 0), non-2xx status, or a body that is not a JSON object. */
    public abstract void onFailure(int statusCode, String error_msg);
}
