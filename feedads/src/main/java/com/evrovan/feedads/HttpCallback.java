/*
 * Result callbacks for HTTP requests; only a successful POST receives the response body.
 */
package com.evrovan.feedads;

interface HttpCallback {
    void onHttpGetSucc();

    void onHttpGetFailed();

    void onHttpPostSucc(String result);

    void onHttpPostFailed();
}
