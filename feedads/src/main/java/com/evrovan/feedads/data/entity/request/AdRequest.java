/*
 * Builds one ad request and turns it into JSON. The constructor gathers device ids and environment
 * data through AdUtils, then sets the fixed version, a fresh pvid, the common DSP channel and
 * plain HTTP. Callers then set pid, mid, templates, sequence number and ad position before calling
 * toJson, and templates keep their insertion order in the JSON array.
 */
package com.evrovan.feedads.data.entity.request;

import android.content.Context;

import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {

    // 现有版本，固定为3.0
    private String version;
    public String getVersion() {
        return version;
    }
    protected void setVersion(String version) {
        this.version = version;
    }

    private String pvid;   //流水id
    public String getPvid() {
        return pvid;
    }
    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    /**
     * 广告位id
     */
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 媒体id
     */
    private String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }


    private String uid;      //用户id

    protected String getUid() {
        return this.uid;
    }

    protected void setUid(String uid) {
        this.uid = uid;
    }

    private DeviceInfo didinfo; //设备信息

    protected DeviceInfo getDidinfo() {
        return this.didinfo;
    }

    /**
     * Writes into the DeviceInfo that the constructor creates, so it must run after that object
     * exists. uid is the MD5 of imei and mac joined together; a null part joins as the text null.
     */
    private void setDidinfo(Context context) {
        didinfo.setImei(AdUtils.getImei(context));
        didinfo.setAnid(AdUtils.getAndroidId(context));
        didinfo.setMac(AdUtils.getMac(context));
        setUid(AdUtils.md5(didinfo.getImei() + didinfo.getMac()));
    }

    private List<TplInfo> templates; //模板信息, 支持多个模板

    public List<TplInfo> getTemplates() {
        return templates;
    }

    public void addTemplates(int tplId, int imgW, int imgH) {
        this.templates.add(new TplInfo(tplId, imgW, imgH));
    }

    public void addTemplates(TplInfo tplInfo) {
        this.templates.add(tplInfo);
    }

    private EnvInfo envinfo; //环境信息
    protected EnvInfo getEnvinfo() {
        return this.envinfo;
    }

    /**
     * Fills the EnvInfo that the constructor creates, so it must run after that object exists.
     */
    protected void setEnvinfo(Context context) {
        envinfo.setAppname(AdUtils.getAppName(context)); //宿主AppName
        envinfo.setAppver(AdUtils.getAppVersion(context)); //宿主app版本
        envinfo.setOs(OSType.ANDROID); //系统类型
        envinfo.setOsv(AdUtils.getOsVersion()); //操作系统版本
        envinfo.setIp(AdUtils.getIpAddress(context)); //设备当前ip
        envinfo.setNetwork(AdUtils.getNetworkType(context).getCode()); //网络类型
        envinfo.setChannel(""); //开发者渠道号
        envinfo.setUa(AdUtils.getUserAgent(context)); //客户端的ua信息
        envinfo.setLoc(AdUtils.getLocation(context)); //经纬度
        // rtitle/rcat/rtag are filled with a placeholder value
        String[] chars = new String[1];
        chars[0] = "null";
        envinfo.setRtitle(chars);
        envinfo.setRcat(chars);
        envinfo.setRtag(chars);
    }

    /**
     * Sequence number and ad position live on the EnvInfo, so they are serialized inside envinfo
     * rather than at the top level.
     */
    public void setSeqnum(int seqNum){
        envinfo.setSeq_num(seqNum);
    }

    public void setAdpos(int adPos){
        envinfo.setAd_pos(adPos);
    }


    public AdRequest(Context context) {
        templates = new ArrayList<>();
        // Each sub-object is built before its setter runs, because the setter writes into it
        // rather than creating it.
        didinfo = new DeviceInfo();
        setDidinfo(context);
        envinfo = new EnvInfo();
        setEnvinfo(context);

        setVersion("3.0");
        setPvid(AdRequest.buildPvid());
        setDspsrc("common");
        setUseHttps(false);
    }

    /**
     * Hashes the current time in milliseconds and a random number from 0 to 99, joined by a dash;
     * a time of 1000 with random 7 gives the MD5 of 1000-7.
     */
    public static String buildPvid() {
        int random = (int) (Math.random() * 100);
        return AdUtils.md5(String.format("%d-%d", Calendar.getInstance().getTimeInMillis(), random));
    }

    private String ext_file;
    public String getExt_file() {
        return ext_file;
    }
    public void setExt_file(String ext_file) {
        this.ext_file = ext_file;
    }

    private String dspsrc; //	String	DSP 渠道号
    public String getDspsrc() {
        return dspsrc;
    }
    public void setDspsrc(String dspsrc) {
        this.dspsrc = dspsrc;
    }


    /**
     * Null fields are left out, because JSONObject.put with a null value removes the key. The
     * ext_file value goes under the key ext_field, and dspsrc and useHttps are not written at all.
     * A JSONException is logged and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("version", this.getVersion());
            jsonRequest.put("pvid", this.getPvid());
            jsonRequest.put("pid", this.getPid());
            jsonRequest.put("mid", this.getMid());
            jsonRequest.put("uid", this.getUid());
            jsonRequest.put("didinfo", didinfo.toJson());
            jsonRequest.put("envinfo", envinfo.toJson());
            jsonRequest.put("ext_field", this.getExt_file());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < templates.size(); ++i) {
                jsonArray.put(templates.get(i).toJson());
            }
            jsonRequest.put("templates", jsonArray);
        } catch (JSONException e) {
            Logger.log(e);
        }
        return jsonRequest;
    }

    private boolean useHttps;

    public boolean isUseHttps() {
        return useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }


}
