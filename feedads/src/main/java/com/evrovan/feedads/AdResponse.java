/*
 * Wraps the server reply to an ad request. The JSON constructor reads the status and, only when
 * the status is 0, turns the first element of the "adinfo" array into an AdCacheData. Both
 * constructors stamp createTime with the current wall-clock milliseconds and start with ready set
 * to false; callers change it through setReady.
 */
package com.evrovan.feedads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求返回信息
 */
class AdResponse {
    public static final String KEY_STATUS = "status";
    public static final String KEY_ADINFO = "adinfo";

    private int status;
    private AdCacheData adInfo;
    private long createTime;
    private boolean ready;

    public long getCreateTime() {
        return createTime;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdCacheData getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdCacheData adInfo) {
        this.adInfo = adInfo;
    }

    public AdResponse(JSONObject json) throws JSONException {
        // A null json returns at once, so status stays 0, adInfo stays null and createTime stays
        // 0, unlike the no-argument constructor, which records the time.
        if (null == json) {
            return;
        }
        this.status = AdUtils.optInt(json, KEY_STATUS);
        // status 为 0 时才解析第一条广告
        if (0 == status) {
            // Only index 0 is parsed and later ads in the array are ignored. An empty or absent
            // array leaves adInfo null.
            if (json.has(KEY_ADINFO) && json.getJSONArray(KEY_ADINFO).length() > 0) {
                this.adInfo = new AdCacheData(json.getJSONArray(KEY_ADINFO).getJSONObject(0));
            }
        }
        createTime = System.currentTimeMillis();
        this.ready = false;
    }

    public AdResponse() {
        createTime = System.currentTimeMillis();
        this.ready = false;
    }
}
