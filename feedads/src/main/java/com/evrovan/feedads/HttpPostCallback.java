/*
 * Bridges OkHttp POST results to a Handler. A transport error, a non-2xx status or a failed body
 * read each post code 4. Only a fully read body posts code 3, with the text in obj. Every response
 * path closes the body and the response after posting.
 */
package com.evrovan.feedads;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class HttpPostCallback implements Callback {

    final Handler handler;

    HttpPostCallback(Handler handler) {
        this.handler = handler;
    }

    @Keep
    @Override
    public void onFailure(Call call, IOException e) {
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);
        e.printStackTrace();
    }

    @Keep
    @Override
    public void onResponse(Call call, Response response) {
        Message message = new Message();
        if (!response.isSuccessful()) {
            message.what = 4;
            handler.sendMessage(message);
            response.body().close();
            response.close();
            if (!call.isCanceled()) {
                call.cancel();
            }
            return;
        }
        message.what=3;
        try {
            // string() reads the whole body into memory. If the read fails, the outcome becomes
            // code 4, so the handler never receives code 3 with a null obj.
            message.obj=response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 4;
            handler.sendMessage(message);
            response.body().close();
            response.close();
            if (!call.isCanceled()) {
                call.cancel();
            }
            return;
        }
        handler.sendMessage(message);
        response.body().close();
        response.close();
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

}
