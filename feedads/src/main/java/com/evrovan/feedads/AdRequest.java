/*
 * The constructor fills device and environment data from the context, then sets version 3.0, a new
 * pvid, category "common" and https on. Callers then set pid, mid, templates and the optional
 * sequence and position, and toJson builds the request body. uid is copied from the Android ID.
 * category and useHttps are kept on the object but never written to the JSON.
 */
package com.evrovan.feedads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求参数
 */
public class AdRequest {
    private String version;
    private String pvid;
    private String pid;
    private String mid;
    private String uid;
    private DeviceInfo deviceInfo;
    /**
     * A raw list that addTemplates fills only with ImageTemplate. toJson casts every element, so
     * anything else added through getTemplates makes toJson throw ClassCastException, which its
     * JSONException catch does not stop.
     */
    private List templates = new ArrayList();
    private EnvInfo envInfo;
    private String extFile;
    private String category;
    private boolean useHttps;

    public AdRequest(Context context) {
        deviceInfo = new DeviceInfo();
        // Each init step writes into the object created on the line just before it, so creating
        // the object must come first.
        initDeviceInfo(context);
        envInfo = new EnvInfo();
        initEnvInfo(context);

        this.setVersion("3.0");
        this.setPvid(generateRequestId());
        this.setCategory("common");
        // On by default; AdViewActivity turns it off for its request.
        this.setUseHttps(true);
    }

    private String generateRequestId() {
        int rand = (int) Math.floor(100 * Math.random());
        // For example, millis 5000 and rand 42 hash the string "5000-42". rand runs from 0 to 99,
        // so two ids made in the same millisecond differ only by chance.
        return AdUtils.md5(String.format("%d-%d", Calendar.getInstance().getTimeInMillis(), rand));
    }

    protected JSONObject toJson() {
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so an unset pid, mid, uid or ext field is left
        // out rather than sent as null. On a JSONException the keys put so far are returned.
        try {
            object.put("version", this.getVersion());
            object.put("pvid", this.getPvid());
            object.put("pid", this.getPid());
            object.put("mid", this.getMid());
            object.put("uid", this.getUid());
            object.put("didinfo", this.deviceInfo.toJson());
            object.put("envinfo", this.envInfo.toJson());
            object.put("ext_field", this.getExt_file());

            JSONArray tpls = new JSONArray();
            for (int i = 0; i < templates.size(); ++i) {
                tpls.put(((ImageTemplate) templates.get(i)).toJson());
            }
            object.put("templates", tpls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 接口版本说明，内部使用，API版本
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * 接口版本说明，内部使用，API版本
     *
     * @param version the version to set
     */
    protected void setVersion(String version) {
        this.version = version;
    }

    /**
     * 请求的唯一id
     *
     * @return the pvid
     */
    public String getPvid() {
        return pvid;
    }

    /**
     * 请求的唯一id
     *
     * @param pvid the pvid to set
     */
    protected void setPvid(String pvid) {
        this.pvid = pvid;
    }

    /**
     * 广告位配置id
     *
     * @return the pid
     */
    public String getPid() {
        return pid;
    }

    /**
     * 广告位配置id
     *
     * @param pid the pid to set
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 媒体内部的内容id 比如文章id，新闻id
     *
     * @return the mid
     */
    public String getMid() {
        return mid;
    }

    /**
     * 媒体内部的内容id 比如文章id，新闻id
     *
     * @param mid the mid to set
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * 终端标识
     *
     * @return the uid
     */
    protected String getUid() {
        return uid;
    }

    /**
     * 终端标识
     *
     * @param uid the uid to set
     */
    protected void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Get the device info.
     *
     * @return the device info
     */
    protected DeviceInfo getDidInfo() {
        return deviceInfo;
    }

    private void initDeviceInfo(Context context) {
        deviceInfo.setImei(AdUtils.getImei(context));
        deviceInfo.setAnid(AdUtils.getAndroidId(context));
        // uid repeats the Android ID set on the line above, so it always matches deviceInfo's
        // anid.
        this.setUid(deviceInfo.getAnid());
    }

    /**
     * 请求的模板类型
     */
    public List getTemplates() {
        return templates;
    }

    /**
     * 设置请求的模板类型
     */
    public void addTemplates(int tplid, int w, int h) {
        templates.add(new ImageTemplate(tplid, w, h));
    }

    /**
     * 请求的环境信息，用户画像用和应用名称等
     */
    protected EnvInfo getEnvInfo() {
        return envInfo;
    }

    protected void initEnvInfo(Context context) {
        envInfo.setAppname(AdUtils.getAppName(context));
        envInfo.setAppver(AdUtils.getAppVersion(context));
        envInfo.setOs(OsType.ANDROID);
        envInfo.setOsv(AdUtils.getOsVersion());
        envInfo.setIp(AdUtils.getIpAddress(context));
        envInfo.setNetwork(AdUtils.getNetworkType(context));
        envInfo.setChannel("");
        envInfo.setUa(AdUtils.getUserAgent(context));
        envInfo.setLoc(AdUtils.getLocation(context));
        // One array holding the literal string "null" is shared by all three fields.
        // EnvInfo.toJson copies it element by element, so each field is sent as ["null"].
        String[] strs = new String[1];
        strs[0] = "null";
        envInfo.setRtitle(strs);
        envInfo.setRcat(strs);
        envInfo.setRtag(strs);
    }

    /**
     * seq_num广告序列索引值
     */
    public void setSeqnum(int seq_num) {
        // envInfo exists from the constructor on, so this works on any instance; the value is sent
        // under the seq_num key inside envinfo.
        envInfo.setSeq_num(seq_num);
    }

    /**
     * ad_pos广告位
     */
    public void setAdpos(int ad_pos) {
        envInfo.setAd_pos(ad_pos);
    }

    /**
     * 事后留用，预留字段
     */
    public String getExt_file() {
        return extFile;
    }

    /**
     * 事后留用，预留字段
     */
    public void setExt_file(String ext_field) {
        this.extFile = ext_field;
    }

    protected String getCategory() {
        return category;
    }

    protected void setCategory(String category) {
        this.category = category;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }
}
