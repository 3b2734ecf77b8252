/*
 * Outcome callbacks for HttpClient requests, delivered on the main thread by executeAsync.
 */
package com.evrovan.feedads.data.net;

public interface RequestCallback {

    void onStart();
    void onCancel();
    void onSuccess(String result);
    void onFailure();
}
