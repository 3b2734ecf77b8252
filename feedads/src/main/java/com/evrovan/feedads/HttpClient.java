/*
 * Sends the ad request and the feedback GETs with OkHttp. The results come back on the Looper of
 * the calling thread, through HttpPostHandler and HttpGetHandler, to the given HttpCallback.
 */
package com.evrovan.feedads;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient();

    static void post(String url, String json, HttpCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new HttpPostCallback(new HttpPostHandler(callback)));
    }

    static void get(String url, HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new HttpGetCallback(new HttpGetHandler(callback)));
    }
}
