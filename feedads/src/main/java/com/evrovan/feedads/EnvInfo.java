/*
 * Describes the app and network environment for an ad request. toJson reflects over the declared
 * fields, calls each field's getter through AdUtils.invokeGetter and writes the result under the
 * field's own name, so keys such as "seq_num" and "ad_pos" match the fields exactly. os and
 * network hold the integer codes of OsType and NetworkType, taken from enum values in their
 * setters. A new field needs a public get<Name> getter, or its value is null and its key is
 * dropped.
 */
package com.evrovan.feedads;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境信息
 */
class EnvInfo {
    /**
     * 应用名
     */
    private String appname;

    /**
     * 应用版本号
     */
    private String appver;

    /**
     * 系统类型 1-iOS 2-Android 3-wp
     */
    private int os;

    /**
     * 系统版本
     */
    private String osv;

    /**
     * 手机当前IP
     */
    private String ip;

    /**
     * 网络类型 1-wifi 2-2g 3-3g 4-4g 0-未知网络
     */
    private int network;

    /**
     * 渠道ID
     */
    private String channel;

    /**
     * UserAgent
     */
    private String ua;

    /**
     * 经纬度
     */
    private String loc;

    /**
     * 广告外层标题信息
     */
    private String title;

    /**
     * 相关热词
     */
    private String[] rtitle;

    /**
     * 分类信息
     */
    private String[] rcat;

    /**
     * 标签信息
     */
    private String[] rtag;

    /**
     * 请求在appname内部的序号
     */
    private int seq_num;

    /**
     * 广告位置
     */
    private int ad_pos;

    // 通过反射将所有字段按 getter 取值后写入 JSON
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // getDeclaredFields lists this class's own fields, private ones included, but none
            // inherited.
            Field[] fields = this.getClass().getDeclaredFields();
            for(int i = 0; i < fields.length; ++i) {
                String name = fields[i].getName();
                // Each array field is copied element by element into a JSONArray; an array field
                // that was never set is skipped.
                if(fields[i].getType().isArray()) {
                    JSONArray jsonArray = new JSONArray();
                    // The cast to Object[] holds because every array field here is a String[].
                    Object[] value=(Object[])AdUtils.invokeGetter(name, this);
                    if(value == null) {
                        continue;
                    }
                    int length = Array.getLength(value);
                    for(int j = 0; j < length; ++j){
                        jsonArray.put(Array.get(value, j));
                    }
                    jsonObject.put(name, jsonArray);
                } else {
                    try {
                        // A scalar that fails to be written is printed and skipped, so the
                        // remaining fields are still written.
                        jsonObject.put(name, AdUtils.invokeGetter(name, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public int getOs() {
        return os;
    }

    /**
     * Stores the enum's numeric code, so OsType.ANDROID gives 2. A null argument throws
     * NullPointerException.
     */
    public void setOs(OsType os) {
        this.os = os.getCode();
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getNetwork() {
        return network;
    }

    /**
     * Stores the numeric code, so NetworkType.NET_4G gives 4. A null argument throws
     * NullPointerException.
     */
    public void setNetwork(NetworkType network) {
        this.network = network.getCode();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getRtitle() {
        return rtitle;
    }

    public void setRtitle(String[] rtitle) {
        this.rtitle = rtitle;
    }

    public String[] getRcat() {
        return rcat;
    }

    public void setRcat(String[] rcat) {
        this.rcat = rcat;
    }

    public String[] getRtag() {
        return rtag;
    }

    public void setRtag(String[] rtag) {
        this.rtag = rtag;
    }

    public int getSeq_num() {
        return seq_num;
    }

    public void setSeq_num(int seq_num) {
        this.seq_num = seq_num;
    }

    public int getAd_pos() {
        return ad_pos;
    }

    public void setAd_pos(int ad_pos) {
        this.ad_pos = ad_pos;
    }

}
