/*
 * Receives the outcome of one AdLoader load: success, or failure with cause.
 */
package com.evrovan.feedads.data.entity.response;

public interface AdOuterListener {
    void onGetAdSucc();
    void onGetAdFailed(Exception e);
}
