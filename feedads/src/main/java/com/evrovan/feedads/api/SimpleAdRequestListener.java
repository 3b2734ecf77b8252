/*
 * No-op AdRequestListener base; subclasses override only onSuccess or onFailed as needed.
 */
package com.evrovan.feedads.api;

public abstract class SimpleAdRequestListener implements AdRequestListener {
    @Override
    public void onSuccess(AdData adData) {

    }

    @Override
    public void onFailed(Exception e) {

    }

}
