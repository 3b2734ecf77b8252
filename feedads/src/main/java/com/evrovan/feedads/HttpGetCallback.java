/*
 * Receives OkHttp GET results on OkHttp's worker thread and forwards them as Messages to the given
 * Handler, so the outcome arrives on that handler's thread. A non-2xx status posts 2, a success
 * posts 1 with the body text in obj, and a transport failure posts 2 as well.
 */
package com.evrovan.feedads;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class HttpGetCallback implements Callback {
    final Handler handler;

    HttpGetCallback(Handler handler) {
        this.handler = handler;
    }

    @Keep
    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    @Keep
    @Override
    public void onResponse(Call call, Response response) {
        Message message = new Message();
        // isSuccessful covers only status codes 200 to 299. The body and response are closed
        // before returning so the connection is released.
        if (!response.isSuccessful()) {
            message.what = 2;
            handler.sendMessage(message);
            response.body().close();
            response.close();
            if (!call.isCanceled()) {
                call.cancel();
            }
            return;
        }
        message.what=1;
        try {
            // If reading the body fails, the message is still sent with code 1 and a null obj.
            message.obj=response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
        response.body().close();
        response.close();
        if (!call.isCanceled()) {
            call.cancel();
        }
    }
}
