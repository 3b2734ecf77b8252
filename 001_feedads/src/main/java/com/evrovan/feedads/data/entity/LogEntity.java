package com.evrovan.feedads.data.entity;

import com.evrovan.feedads.data.AppInfo;

import java.io.Serializable;

/**
 * Device and app fields are copied from AppInfo when the entity is created; later AppInfo changes
 * do not reach it.
 */
public class LogEntity implements Serializable{
    public String pid = AppInfo.PID;
    public String mid = AppInfo.MID;
    public String sdkVersion = AppInfo.SDK_VERSION;
    public String imei = AppInfo.IMEI;
    public String androidId = AppInfo.ANDROID_ID;
    public String androidSDKInt = AppInfo.ANDROID_SDK_INT;
    public String androidSDKRelease = AppInfo.ANDROID_SDK_RELEASE;
    public String mac = AppInfo.MAC;
    public String packageName = AppInfo.PACKAGE_NAME;
    public String versionName = AppInfo.VERSION_NAME;
    public String versionCode = AppInfo.VERSION_CODE;
    public String manufacturer = AppInfo.MANUFACTURER;
    public String model = AppInfo.MODEL;

    /**
     * Codes stored in type. These are mutable statics, not constants.
     */
    public static class ExceptionType{
        public static String NormalException ="100";
        public static String CrashException = "101";
    }

    public String ip;
    public String type;
    public String network;
    public String code;
    public String stack;
    public String location;
    public String time;
}
