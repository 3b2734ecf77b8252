/*
 * Loads one ad by posting the request as JSON to a bid server and turning the reply into an
 * AdResponse for an AdOuterListener. loadAd resets state and starts the post; HttpClient then
 * calls onSuccess or onFailure, which fall back to AdCache when the server reports no ad or the
 * post fails twice. dispatchResult makes the final decision, setting adLoaded and calling the
 * listener. After success, callers read the result through getResponse.
 */
package com.evrovan.feedads.data.net;

import android.app.Activity;
import android.content.Context;

import com.evrovan.feedads.data.cache.AdCache;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdOuterListener;
import com.evrovan.feedads.data.entity.response.AdResponse;
import com.evrovan.feedads.log.SdkException;
import com.evrovan.feedads.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader implements RequestCallback {

    private Context context;

    /**
     * True only after dispatchResult accepts a response; each failure path and each new loadAd set
     * it back to false.
     */
    public boolean adLoaded;
    private AdRequest request;
    private AdOuterListener listener;
    private AdResponse response;
    /**
     * Allows one repeat post after a network failure; it is set true again after any reply and
     * after the cache fallback, so each load gets at most one retry.
     */
    private boolean postRetry;

    public AdLoader(Activity context) {
        this.context = context;
        this.adLoaded = false;
        this.postRetry = true;
    }

    public void loadAd(AdRequest request, AdOuterListener listener) {
        try {
            this.adLoaded = false;
            this.request = request;
            this.listener = listener;
            // Cleared so getResponse does not return the previous load's result while this one is
            // in flight.
            this.response = null;
            // A new pvid for each load; the retry in onFailure posts the same request object and
            // so keeps this pvid.
            request.setPvid(AdRequest.buildPvid());
            postToServer(request.getDspsrc(), request.isUseHttps());
        } catch (Exception e) {
            Logger.exception(e);
            listener.onGetAdFailed(e);
        }
    }

    /**
     * Checks in order: missing response, non-zero status, missing AdInfo; only a response passing
     * all three counts as loaded, and cached responses face the same checks.
     */
    private void dispatchResult() {
        if (null == response) {
            String message = "loadAd failed. AdResponse is null.";
            Logger.error(message);
            adLoaded = false;
            listener.onGetAdFailed(new SdkException(message));
        } else if (response.getStatus() != 0) {
            String message = String.format("loadAd failed. AdResponse is no ad. status[%d]",
                    response.getStatus());
            Logger.error(message);
            adLoaded = false;
            listener.onGetAdFailed(new SdkException(message));
        } else if (null == response.getAdInfo()) {
            String message = "adinfo is null";
            Logger.error(message);
            adLoaded = false;
            listener.onGetAdFailed(new SdkException(message));
        } else {
            adLoaded = true;
            this.listener.onGetAdSucc();
        }
    }

    private void postToServer(String dspsrc, boolean useHttps) {
        String url;
        // serverIndex 0 picks the primary host and any other value the backup; useHttps picks
        // scheme and host together, while path and dspsrc query stay the same.
        if (serverIndex == 0) {
            url = String.format("%s%s?dspsrc=%s",useHttps ? "https://ads-primary.example" : "http://bid-primary.example", "/ldsbid",
                    dspsrc);
        }else {
            url = String.format("%s%s?dspsrc=%s",useHttps ? "https://ads-backup.example" : "http://bid-backup.example", "/ldsbid",
                    dspsrc);
        }

        // Posts the request field rather than a parameter, so loadAd must set it first; the answer
        // comes back through this object's RequestCallback methods.
        HttpClient.postJson(url, request.toJson().toString(), this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess(String result) {
        Logger.debug("ad post success");
        postRetry=true;
        try {
            // Any reply body, even one with a non-zero status, resets the retry flag above; only
            // malformed JSON ends the load here.
            response = new AdResponse(new JSONObject(result));
        } catch (JSONException e) {
            adLoaded = false;
            listener.onGetAdFailed(e);
            Logger.error(result);
            Logger.exception(e);
            return;
        }

        // Status 0 is cached before dispatch even when adinfo is absent, and dispatchResult then
        // still reports failure.
        if (null != response && 0 == response.getStatus()) {
            //成功
            AdCache.getInstance(context).cacheAd(response);
            dispatchResult();
        }else  {
            //状态非0，从缓存中取广告并返回
            response = AdCache.getInstance(context).getCachedAd(request.getTemplates());

            // A cached response replaces the server one, so both the listener and getResponse see
            // the cached ad.
            if (null != response ) {
                Logger.debug("adResponse from cache success, response is "+result);
                dispatchResult();
            }else {
                adLoaded = false;
                String message = "adResponse from cache failed, response is "+result;
                Logger.error(message);
                listener.onGetAdFailed(new SdkException(message));
            }
        }
    }

    @Override
    public void onFailure() {
        Logger.debug("post failed");
        // The first failure posts the same request again; the second falls back to the cache and
        // re-arms postRetry for the next load.
        if (postRetry) {
            postRetry = false;
            //重试发送请求
            postToServer(request.getDspsrc(), request.isUseHttps());
        }else {//重试过仍然发送失败，从缓存中取广告返回
            postRetry = true;
            response = AdCache.getInstance(context).getCachedAd(request.getTemplates());
            if (null != response) {
                Logger.debug("adResponse from cache success");
                dispatchResult();
            }else {
                Logger.debug("adResponse from cache failed");
                adLoaded = false;
                listener.onGetAdFailed(new SdkException("adResponse is null"));
            }
        }
    }

    /**
     * Read on every post, so a change also applies to a retry that has not yet been sent.
     */
    private int serverIndex = 0;
    protected void setServerIndex(int serverIndex) {
        this.serverIndex = serverIndex;
    }

    public AdResponse getResponse() {
        return response;
    }
}
