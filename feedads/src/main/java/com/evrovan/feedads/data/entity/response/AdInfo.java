/*
 * Holds one ad parsed from a server JSON object, exposing each value through a plain getter and
 * setter pair. The JSON constructor fills every field in one pass through AdUtils helpers, and the
 * setters only replace single values afterwards. Instances are Serializable, so they can be stored
 * and read back as long as the serialVersionUID below matches.
 */
package com.evrovan.feedads.data.entity.response;

import com.evrovan.feedads.Keep;
import com.evrovan.feedads.AdUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo implements Serializable {

    /**
     * Java serialization rejects a stored instance whose recorded UID differs from this value, so
     * changing it stops copies already written from being read back.
     */
    @Keep
    private static final long serialVersionUID = 0;

    private int templateid;
    /**
     * Filled by AdUtils.fillArray at construction; its length is fixed then and never grows.
     */
    private String[] imglist;
    private String title;
    private String link;
    private String client;
    private String curl;
    private String iurl;
    private String durl;
    /**
     * Kept as a long and read with optLong, so ids beyond the int range are not cut short.
     */
    private long adid;
    private String apk_name;

    public int getTemplateid() {
        return templateid;
    }

    public void setTemplateid(int templateid) {
        this.templateid = templateid;
    }

    /**
     * Returns the array itself, so a caller writing into it changes this ad's entries too.
     */
    public String[] getImglist() {
        return imglist;
    }

    public void setImglist(String[] imglist) {
        this.imglist = imglist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getIurl() {
        return iurl;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public long getAdid() {
        return adid;
    }

    public void setAdid(long adid) {
        this.adid = adid;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    /**
     * Fields are read through AdUtils helpers; what a missing key or a null object yields
     * depends on those helpers, not on this constructor.
     */
    public AdInfo(JSONObject object) throws JSONException {
        // Each key is read on its own, so one absent or odd key affects only its own field.
        templateid = AdUtils.optInt(object, "templateid");
        // The array is sized from the JSON array length first so fillArray can write into
        // it; an absent imglist gives whatever length getArrayLength reports.
        imglist = new String[AdUtils.getArrayLength(object, "imglist")];
        // Must come after the allocation above, because fillArray's result is used only through
        // the array passed in.
        AdUtils.fillArray(object, "imglist", imglist);
        title = AdUtils.optString(object, "title");
        link = AdUtils.optString(object, "link");
        client = AdUtils.optString(object, "client");
        curl = AdUtils.optString(object, "curl");
        iurl = AdUtils.optString(object, "iurl");
        durl = AdUtils.optString(object, "durl");
        // Read with optLong to match the field's long type.
        adid = AdUtils.optLong(object, "adid");
        apk_name = AdUtils.optString(object, "apk_name");
    }

}
