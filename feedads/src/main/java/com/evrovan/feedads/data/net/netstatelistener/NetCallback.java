package com.evrovan.feedads.data.net.netstatelistener;

import com.evrovan.feedads.data.net.RequestCallback;

/**
 * A RequestCallback that does nothing; callers override what they need.
 */
public class NetCallback implements RequestCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFailure() {
    }
}
