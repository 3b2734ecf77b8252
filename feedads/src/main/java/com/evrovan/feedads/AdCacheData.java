/*
 * Holds one ad parsed from a JSON ad object. The constructor reads each field by key through the
 * AdUtils opt helpers, and the plain getters and setters expose the values afterwards. The class
 * is Serializable, so an instance can be written to disk and read back with Java object streams,
 * the way FileCache stores any Serializable.
 */
package com.evrovan.feedads;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

class AdCacheData implements Serializable {
    /**
     * The stream version is fixed at 0, and changing it makes objects written earlier fail to
     * deserialize with InvalidClassException.
     */
    @Keep
    private static final long serialVersionUID = 0L;

    /**
     * A missing key leaves ints and longs at 0 and strings at "" rather than null, because the
     * constructor reads every field through optInt, optLong or optString.
     */
    private int templateId;
    // templateid 广告样式ID

    private String[] imgList;
    // imglist 广告图片列表

    private String title;
    // title 广告标题

    private String link;
    // link 落地页链接/下载链接

    private String client;
    // client 客户端生成的广告内容

    private String curl;
    // curl 点击上报链接

    private String iurl;
    // iurl 曝光上报链接

    private String durl;
    // durl 下载上报链接

    private long adId;
    // adid 广告 ID

    private String apkName;
    // apk_name 下载的apk名称

    public AdCacheData(JSONObject adInfo) throws JSONException {
        // A key that is present but cannot be coerced to the needed type throws JSONException out
        // of the constructor.
        templateId = AdUtils.optInt(adInfo, "templateid");
        // The array is sized from the same key first so fillArray can write by index. An absent
        // "imglist" gives length 0 and an empty array, not null. A two-entry list gives a
        // String[2] filled in order.
        imgList = new String[AdUtils.getArrayLength(adInfo, "imglist")];
        AdUtils.fillArray(adInfo, "imglist", imgList);
        title = AdUtils.optString(adInfo, "title");
        link = AdUtils.optString(adInfo, "link");
        client = AdUtils.optString(adInfo, "client");
        curl = AdUtils.optString(adInfo, "curl");
        iurl = AdUtils.optString(adInfo, "iurl");
        durl = AdUtils.optString(adInfo, "durl");
        adId = AdUtils.optLong(adInfo, "adid");
        apkName = AdUtils.optString(adInfo, "apk_name");
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String[] getImgList() {
        return imgList;
    }

    public void setImgList(String[] imgList) {
        this.imgList = imgList;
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

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

}
