/*
 * Holds the device identifiers sent as didinfo and serializes all five under their field names.
 * AdRequest fills imei, anid and mac; anadid and idfa stay null unless they are set, and
 * JSONObject.put drops null values, so those keys are then absent.
 */
package com.evrovan.feedads.data.entity.request;

import com.evrovan.feedads.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String imei; // 国际移动装备标识
    private String anid;
    private String anadid;
    private String mac;
    private String idfa;

    /**
     * A JSONException is logged and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", this.imei);
            jsonObject.put("anid", this.anid);
            jsonObject.put("anadid", this.anadid);
            jsonObject.put("mac", this.mac);
            jsonObject.put("idfa", this.idfa);
        } catch (JSONException e) {
            Logger.log(e);
        }
        return jsonObject;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAnid() {
        return anid;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public String getAnadid() {
        return anadid;
    }

    public void setAnadid(String anadid) {
        this.anadid = anadid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }
}
