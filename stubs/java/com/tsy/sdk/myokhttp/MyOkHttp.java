/*
 * Stand-in for com.tsy.sdk.myokhttp.MyOkHttp (a small wrapper around OkHttp; not served).
 * Hands the HTTP work to the real OkHttp 3.14.9.
 *
 * Wire contract (shared with the server stand-in):
 * - every request carries the header "token" when a token is set (setToken, one static token);
 * - POST: application/x-www-form-urlencoded, UTF-8; a value is String.valueOf(value), except a
 *   java.util.List, which is sent as the same key once per element (an org.json.JSONArray goes
 *   as its JSON text, which String.valueOf gives);
 * - GET: params appended to the url's query, URL-encoded (the url may already hold a query);
 * - upload: multipart/form-data, text parts plus one file part per map entry
 *   (part name = map key, filename = the file's name, content type image/png).
 * The reply body is parsed as a JSONObject and handed to onSuccess on the main thread; a network
 * error, a non-2xx status or a body that is not a JSON object goes to onFailure on the main thread.
 */
package com.tsy.sdk.myokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyOkHttp {

    private static final MediaType PNG = MediaType.parse("image/png");

    private static MyOkHttp instance;
    private static String token = "";

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized MyOkHttp get() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    /** One token for every request; null or "" sends none. */
    public static void setToken(String t) {
        token = t == null ? "" : t;
    }

    public void post(Context context, String url, Map<String, ?> params, JsonResponseHandler handler) {
        post(url, params, handler);
    }

    public void post(String url, Map<String, ?> params, JsonResponseHandler handler) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() instanceof List) {
                    // 同名参数重复发送
                    for (Object item : (List<?>) e.getValue()) {
                        body.add(e.getKey(), String.valueOf(item));
                    }
                } else {
                    body.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        send(url, body.build(), handler);
    }

    public void get(Context context, String url, Map<String, ?> params, JsonResponseHandler handler) {
        get(url, params, handler);
    }

    public void get(String url, Map<String, ?> params, JsonResponseHandler handler) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            fail(handler, 0, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        enqueue(newRequest(builder.build().toString()).get().build(), handler);
    }

    public void upload(Context context, String url, Map<String, File> files, JsonResponseHandler handler) {
        upload(context, url, null, files, handler);
    }

    public void upload(Context context, String url, Map<String, String> params, Map<String, File> files,
                       JsonResponseHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(PNG, file));
        }
        send(url, body.build(), handler);
    }

    private void send(String url, RequestBody body, JsonResponseHandler handler) {
        enqueue(newRequest(url).post(body).build(), handler);
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (token != null && token.length() > 0) {
            builder.header("token", token);
        }
        return builder;
    }

    private void enqueue(Request request, final JsonResponseHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    fail(handler, code, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(handler, code, "HTTP " + code + ": " + text);
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (Exception e) {
                    fail(handler, code, "bad JSON: " + text);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(code, json);
                    }
                });
            }
        });
    }

    private static void fail(final JsonResponseHandler handler, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(code, msg);
            }
        });
    }
}
