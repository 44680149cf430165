/*
 * Runs one HTTP request with OkHttp on the AsyncTask background thread and hands the result to a
 * listener on the main thread. `doInBackground` makes a POST form request or a GET request from
 * the URL and parameter string. It returns the body text, or null on any failure. `onPostExecute`
 * then calls `onSuccess` or `onFailure`. Timeouts and method are fixed per instance through the
 * constructors.
 */
package com.rallevel.compass.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.rallevel.compass.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetNetDataTask extends AsyncTask<Object, Void, String> {

    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public Context mContext;
    public OnTaskListener listener;
    /**
     * Timeouts are in seconds, as passed to the OkHttp builder below.
     */
    public int connectTimeout = 10, writeTimeout = 10, readTimeout = 15;
    public boolean isPost = true;

    public GetNetDataTask(Context context, OnTaskListener listener) {
        this.mContext = context;
        this.listener = listener;
        isPost = true;
    }

    public GetNetDataTask(Context context, OnTaskListener listener, boolean isPost) {
        this.mContext = context;
        this.listener = listener;
        this.isPost = isPost;
    }

    public GetNetDataTask(Context context, OnTaskListener listener, boolean isPost, int connectTimeout, int writeTimeout, int readTimeout) {
        this.mContext = context;
        this.listener = listener;
        this.isPost = isPost;
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public final String doInBackground(Object... params) {
        try {
            // Expects the URL at index 0 and the parameter string at index 1. Missing or
            // non-String arguments throw inside the try and end as null, which means `onFailure`.
            String url = (String) params[0];
            String cmd = (String) params[1];

            // A new client is built for each task, so the per-instance timeouts always apply.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();

            Request request;
            if (isPost) {
                RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, cmd);
                request = new Request.Builder().url(url).post(body).build();
            } else {
                // GET joins the strings with no separator, so the URL must already end in "?" or
                // similar, e.g. "…/AppUpdate?" + "a=1" gives "…/AppUpdate?a=1".
                request = new Request.Builder().url(url + cmd).build();
            }

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String string = response.body().string();
                // A 2xx response with an empty body also falls through to null and is reported as
                // a failure.
                if (!StringUtil.isNullOrEmpty(string)) {
                    return string;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.code());
                // Closes the unsuccessful response so its connection is freed.
                response.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(String s) {
        // Runs on the main thread; a null listener means the result is dropped.
        if (s != null) {
            if (listener != null) {
                listener.onSuccess(s);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(s);
    }

    public interface OnTaskListener {

        void onSuccess(String jsonResult);

        void onFailure();
    }
}
