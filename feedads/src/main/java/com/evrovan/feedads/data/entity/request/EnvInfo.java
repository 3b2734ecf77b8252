/*
 * Holds the environment part of an ad request: host app, OS, network, user agent, location,
 * content hints, sequence number and ad position. AdRequest fills it, and toJson turns it into
 * JSON by walking the class's declared fields through reflection, so each field becomes a key
 * named exactly like the field.
 */
package com.evrovan.feedads.data.entity.request;

import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.util.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvInfo {
    private String appname;
    private String appver;
    /**
     * Numeric OS code; AdRequest sets OSType.ANDROID here.
     */
    private int os;
    private String osv;
    private String ip;
    private int network;
    private String channel;
    private String ua;
    private String loc;
    private String title;
    private String[] rtitle;
    private String[] rcat;
    private String[] rtag;
    private int seq_num;
    private int ad_pos;

    /**
     * Each field name is passed to AdUtils.invokeGetter, and its result is used as the value.
     * Renaming or adding a field therefore changes the JSON keys, and getDeclaredFields returns
     * fields in no guaranteed order.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                String fieldName = fields[i].getName();
                // Array fields are copied element by element into a JSONArray; the cast to
                // Object[] holds for the String arrays declared here.
                if (fields[i].getType().isArray()) {
                    JSONArray jsonArray = new JSONArray();
                    // An array field that was never set is skipped.
                    Object[] field = (Object[]) AdUtils.invokeGetter(fieldName, this);
                    if (null == field) {
                        continue;
                    }
                    for (int j = 0; j < Array.getLength(field); ++j) {
                        jsonArray.put(Array.get(field, j));
                    }
                    jsonObject.put(fieldName, jsonArray);
                } else {
                    // An error on a plain field is logged for that field alone, so the remaining
                    // fields are still written. A JSONException from the array branch ends the
                    // walk and returns the fields written so far.
                    try {
                        jsonObject.put(fieldName, AdUtils.invokeGetter(fieldName, this));
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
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
     * Takes one of the OSType constants.
     */
    public void setOs(@OSType.Type int os) {
        this.os = os;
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
     * Takes a network type code; AdRequest passes the code of the detected network type.
     */
    public void setNetwork(@NetworkType.Type int network) {
        this.network = network;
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
