/*
 * Carries the device identifiers for an ad request, and toJson writes them under keys equal to the
 * field names. Every field starts null and is filled only through the setters.
 */
package com.evrovan.feedads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器信息
 */
class DeviceInfo {
    /**
     * 设备 IMEI 号
     */
    private String imei;

    /**
     * Android ID
     */
    private String anid;

    /**
     * Android 广告标识符
     */
    private String anadid;

    /**
     * 硬件 MAC 地址
     */
    private String mac;

    /**
     * Apple 机器广告标识符
     */
    private String idfa;

    /**
     * org.json's put with a null value removes the key, so fields that were never set are left out
     * of the output instead of appearing as null.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("imei", imei);
            jo.put("anid", anid);
            jo.put("anadid", anadid);
            jo.put("mac", mac);
            jo.put("idfa", idfa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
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
