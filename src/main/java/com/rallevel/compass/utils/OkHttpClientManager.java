/*
 * Sends form-encoded POST requests through one shared OkHttp client with a 10-second connect
 * timeout and a 15-second read timeout. Each call blocks until the whole response body has been
 * read.
 */
package com.rallevel.compass.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步的表单 POST，须在子线程调用。
 */
public class OkHttpClientManager {
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 返回响应正文；请求失败或状态码不是 2xx 时返回 null。
     */
    public static String okHttpPost(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        // A null params map sends an empty form rather than failing.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // try-with-resources closes the response. Any exception while sending or reading is logged
        // and returns null, the same result as a non-2xx status.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
