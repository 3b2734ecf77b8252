/*
 * Gives every AdMutiRequestListener callback an empty body, so a subclass overrides only the ones
 * it needs and ignores the rest.
 */
package com.evrovan.feedads.api;

import java.util.List;

public abstract class SimpleAdMutiRequestListener implements AdMutiRequestListener {

    @Override
    public void onAllSuccess(List<AdData> adDataList) {

    }

    @Override
    public void onPartSuccess(List<AdData> adDataList) {

    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onComplete(List<AdData> adDataList) {

    }


}
