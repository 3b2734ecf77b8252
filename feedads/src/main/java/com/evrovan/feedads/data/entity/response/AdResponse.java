/*
 * Wraps one server reply: its numeric status, the first ad of the adinfo array, and the local time
 * the object was built. An AdInfo is made only for status 0 with a non-empty adinfo array. sentImp
 * starts false and changes only through setSentImp.
 */
package com.evrovan.feedads.data.entity.response;

import com.evrovan.feedads.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {

    public static final String STATUS = "status";
    public static final String ADINFO = "adinfo";
    // 系统时间
    private long requestTime;
    /**
     * False after both constructors; only setSentImp changes it.
     */
    private boolean sentImp;

    private int status;
    private AdInfo adInfo;

    public long getRequestTime() {
        return requestTime;
    }

    public boolean isSentImp() {
        return this.sentImp;
    }

    public void setSentImp(boolean sentImp) {
        this.sentImp = sentImp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdResponse(JSONObject object) throws JSONException {
        // A null object returns at once, leaving status 0, adInfo null and requestTime 0, since
        // the timestamp is set only at the end.
        if (null == object) return;
        status = AdUtils.optInt(object, STATUS);
        // Only element 0 is parsed: status 0 with two ads keeps the first, and status 3 skips
        // adinfo even when it is present.
        if (0 == status && object.has(ADINFO) &&
                object.getJSONArray(ADINFO).length() > 0) {
            adInfo = new AdInfo(object.getJSONArray(ADINFO).getJSONObject(0));
        }
        this.requestTime = System.currentTimeMillis();
        this.sentImp = false;
    }

    /**
     * Leaves status 0 and adInfo null, with only the timestamp set.
     */
    public AdResponse() {
        this.requestTime = System.currentTimeMillis();
        this.sentImp = false;
    }
}
