/*
 * Serializable record for one log or exception report. Each new instance copies the current static
 * device and app values from AppInfo; the fields further down start as null for the caller to
 * fill.
 */
package com.evrovan.feedads.data.entity;

import com.evrovan.feedads.data.AppInfo;

import java.io.Serializable;

public class LogEntity implements Serializable{
    public String pid = AppInfo.pid;
    public String mid = AppInfo.mid;
    public String sdkVersion = AppInfo.sdkVersion;
    public String imei = AppInfo.imei;
    public String androidId = AppInfo.androidId;
    public String androidSDKInt = AppInfo.androidSdkInt;
    public String androidSDKRelease = AppInfo.androidSdkRelease;
    public String mac = AppInfo.mac;
    public String packageName = AppInfo.packageName;
    public String versionName = AppInfo.versionName;
    public String versionCode = AppInfo.versionCode;
    public String manufacturer = AppInfo.manufacturer;
    public String model = AppInfo.model;

    /**
     * Type codes are kept as strings, 100 for a normal exception and 101 for a crash; they are
     * static but not final.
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
