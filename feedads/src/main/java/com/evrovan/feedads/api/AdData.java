/*
 * Wraps one AdInfo response for the host app. Getters pass fields straight through. onAdImpression
 * reports the impression URL, or queues it in AdCache when offline. onAdClick opens
 * WebViewActivity at the ad link plus touch and screen parameters read from the TouchTracker set
 * through setTouchTracker.
 */
package com.evrovan.feedads.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.feedads.Keep;
import com.evrovan.feedads.WebViewActivity;
import com.evrovan.feedads.data.cache.AdCache;
import com.evrovan.feedads.data.entity.response.AdInfo;
import com.evrovan.feedads.data.net.AdConfig;
import com.evrovan.feedads.data.net.HttpClient;
import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.util.Logger;
import com.evrovan.feedads.touch.TouchInfo;
import com.evrovan.feedads.touch.TouchTracker;

public class AdData {
    private AdInfo adInfo;
    private TouchTracker touchTracker;

    public void setTouchTracker(TouchTracker touchTracker) {
        this.touchTracker = touchTracker;
    }

    public AdData(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public int getTemplateid() {
        return adInfo.getTemplateid();
    }

    public String[] getImglist() {
        return adInfo.getImglist();
    }

    public String getTitle() {
        return adInfo.getTitle();
    }

    public String getClient() {
        return adInfo.getClient();
    }

    /**
     * <p>
     * 在广告onAdImpression时调用此函数<br />
     * </p>
     */
    public void onAdImpression(Context context) {
        // sendImpFeedback returns non-zero only when the ad has no impression URL; a send that is
        // queued offline still counts as 0.
        if (0 != sendImpFeedback(context)) {
            Logger.info("send imp feedback failed.");
        }
    }

    /**
     * <p>
     * 在广告onAdClick时调用此函数<br />
     * </p>
     */
    @Keep
    public void onAdClick(Context context) {
        Logger.info("click ad");
        try {
            String url = adInfo.getLink();
            if (null == url || url.length() <= 0) {
                // An empty link falls back to one of two hosts, chosen by whether the AdConfig
                // counter is 0.
                if(AdConfig.getInstance().getCounter() == 0){
                    url = "http://wap.adhost.example/?";
                }else{
                    url = "http://wap.adhost-alt.example/?";
                }
            }
            String anticheatParam = getAnticheatParam(context);
            // The parameters start with '&' and are appended as-is, so a link ending in "?"
            // becomes "...?&ml=...".
            url = String.format("%s%s", url, anticheatParam);
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", url);
            i.putExtra("hideWebviewTopBar", false);
            context.startActivity(i);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    private String getAnticheatParam(Context context) {
        StringBuffer param = new StringBuffer();
        TouchInfo info = touchTracker.info;
        // Zero coordinates only log a hint that onTouch may not be forwarded; the zeros are still
        // sent.
        if (info.downX == 0 && info.downY == 0) {
            Logger.info("请检测是否正常调用onTouch");
        }
        if (info.upX == 0 && info.upY == 0) {
            Logger.info("请检测是否正常调用onTouch");
        }
        // ma packs eight comma-separated integers in this order: touchTime, scrollIdleCount,
        // downX, downY, upX, upY, screen width, screen height.
        param.append(String.format("&ml=%d&mc=%d&ma=%d,%d,%d,%d,%d,%d,%d,%d", info.ml, info.mc, info.touchTime, info.scrollIdleCount, info.downX, info.downY, info.upX, info.upY, AdUtils.getScreenWidth(context), AdUtils.getScreenHeight(context)));
        return param.toString();
    }

    private int sendImpFeedback(Context context) {
        String impUrl = adInfo.getIurl();
        if (null == impUrl || impUrl.length() <= 0) {
            Logger.error("send imp feedback failed.ori_imp_url is empty.");
            return -1;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // Fire-and-forget GET; the response is not checked here.
            HttpClient.getAndIgnore(impUrl);
            Logger.info("send imp feedback");
        } else {
            Logger.error("send imp feedback failed.network is disable.");
            // Offline, the URL is kept in AdCache as pending feedback instead of being dropped.
            AdCache.getInstance(context).addFeedbackId(impUrl);
        }
        return 0;
    }
}
