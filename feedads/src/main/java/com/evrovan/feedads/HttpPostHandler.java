/*
 * Delivers POST results to an HttpCallback on the Looper of the thread that created this handler.
 * Code 3 passes the body text to onHttpPostSucc and code 4 calls onHttpPostFailed. Other codes are
 * ignored.
 */
package com.evrovan.feedads;

import android.os.Handler;
import android.os.Message;

final class HttpPostHandler extends Handler {
    final HttpCallback callback;

    HttpPostHandler(HttpCallback callback) {
        this.callback = callback;
    }

    // 消息码: 3 请求成功, 4 请求失败
    @Keep
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                callback.onHttpPostFailed();
                break;
            case 3:
                //可以得到广告信息
                callback.onHttpPostSucc((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
