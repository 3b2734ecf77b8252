/*
 * Turns messages posted for a GET request into calls on an HttpCallback, on the Looper of the
 * thread that created this handler. Code 2 reports failure and code 1 reports success without
 * reading msg.obj. Other codes are ignored.
 */
package com.evrovan.feedads;

import android.os.Handler;
import android.os.Message;

final class HttpGetHandler extends Handler {

    final HttpCallback callback;

    HttpGetHandler(HttpCallback callback) {
        this.callback = callback;
    }

    // 消息码: 1 请求成功, 2 请求失败
    @Keep
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                callback.onHttpGetFailed();
                break;
            case 1:
                //可以得到广告信息
                callback.onHttpGetSucc();
                break;
            default:
                break;
        }
    }

}
