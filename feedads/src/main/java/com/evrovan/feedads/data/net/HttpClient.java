/*
 * Sends HTTP requests for the SDK, mainly through one shared OkHttp client. postJson builds a JSON
 * POST and executeAsync enqueues it, moving the outcome from OkHttp's background thread to the
 * main thread through a Handler before calling the RequestCallback. Only onSuccess and onFailure
 * are ever invoked there. getAndIgnore fires a GET without reporting back, and sendGetRequest
 * performs a blocking GET with HttpURLConnection on the calling thread.
 */
package com.evrovan.feedads.data.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.feedads.Keep;
import com.evrovan.feedads.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * Message codes for the Handler; only MSG_SUCCESS and MSG_FAILURE are sent and handled below.
     */
    private static final int MSG_START   = 1;
    private static final int MSG_PROGRESS= 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE= 4;

    private static OkHttpClient client;

    private static OkHttpClient getClient() {
        // Built on first use and then shared, so every request made through getClient uses the
        // same timeouts and connection pool.
        if (null == client) {
            // retryOnConnectionFailure(false) stops OkHttp from retrying by itself, so AdLoader's
            // single repeat post is the only retry.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return client;
    }

    public static void executeAsync(Request request, final RequestCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread
        // OkHttp answers on; a new Handler per request keeps each callback apart.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Keep
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        // obj holds the full body text read in onResponse.
                        callback.onSuccess((String) msg.obj);
                        break;
                    case MSG_FAILURE:
                        callback.onFailure();
                        break;
                    default:
                        break;
                }
            }
        };

        getClient().newCall(request).enqueue(new Callback() {
            @Keep
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation all arrive here and become a plain
                // onFailure, with the cause only logged.
                Message msg = new Message();
                msg.what = MSG_FAILURE;
                handler.sendMessage(msg);
                Logger.debug(e.getMessage());
            }

            @Keep
            @Override
            public void onResponse(Call call, Response response) {
                Message msg = new Message();
                // A status outside 200 to 299 counts as failure; the body is not read, and closing
                // the response frees its connection.
                if (!response.isSuccessful()) {//回调的方法执行在子线程。
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                    response.close();
                    return;
                }

                msg.what = MSG_SUCCESS;

                try {
                    // string() reads the whole body into memory and closes it; a read error turns
                    // the message into a failure.
                    msg.obj = response.body().string();
                } catch (Exception e) {
                    Logger.exception(e);
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                    return;
                }

                handler.sendMessage(msg);
            }
        });
    }

    public static void postJson(String url, String json, RequestCallback callback) {
        // The charset parameter tells the server the body is UTF-8.
        MediaType MEDIA_JSON  = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_JSON, json);

        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url)
                .post(body)
                .build();

        executeAsync(request, callback);
    }

    /**
     * Fire-and-forget GET whose result and errors are discarded. Its connection is closed after the
     * answer, so no later GET takes it from the pool after the server has dropped it.
     */
    public static void getAndIgnore(String url) {
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).header("Connection", "close").build();
        getClient().newCall(request).enqueue(new Callback() {
            @Keep
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Keep
            @Override
            public void onResponse(Call call, Response response) {
                // Closes without reading, which frees the connection and discards the body.
                response.close();
            }
        });
    }

    static class PassThroughInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Forwards the request unchanged and returns the chain's response as is.
            return chain.proceed(chain.request());
        }
    }

    /**
     * 功能描述：向指定URL发送GET方法的请求
     */
    public static void sendGetRequest(String url) {
        // Blocks the calling thread for the whole exchange, so it cannot run on Android's main
        // thread, where network calls throw NetworkOnMainThreadException.
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            connection = (HttpURLConnection) realUrl.openConnection();
            // 建立实际的连接
            connection.connect();
            // 读取响应
            connection.getResponseMessage();
            // getInputStream throws for error statuses such as 404, which ends up in the catch
            // below.
            InputStream inputStream = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // Reads to the end of the body, printing each line to standard output.
            do {
                line = br.readLine();
                System.out.println(line);
            }while (null != line);
            br.close();
        }catch (Exception e) {
            System.out.println("send get requset exception." + e);
            Logger.exception(e);
        } finally {
            // connection is set only after openConnection succeeds, so a malformed URL skips this
            // cleanup.
            if (null != connection) {
                try {
                    connection.getInputStream().close();
                } catch (IOException e) {
                    Logger.exception(e);
                }
                connection.disconnect();
            }
        }
    }
}
