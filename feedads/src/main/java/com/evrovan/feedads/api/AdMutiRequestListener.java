/*
 * Callbacks for a request that returns several ads, split by whether all or only some loaded, with
 * failure and completion hooks.
 */
package com.evrovan.feedads.api;

import java.util.List;

public interface AdMutiRequestListener {
    public void onAllSuccess(List<AdData> adDataList);

    public void onPartSuccess(List<AdData> adDataList);

    public void onFail(Exception e);

    public void onComplete(List<AdData> adDataList);
}
