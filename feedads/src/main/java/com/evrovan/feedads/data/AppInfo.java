package com.evrovan.feedads.data;

import android.content.Context;

/**
 * The host app and device as AdClient's builder describes them; every LogEntity starts from these.
 */
public class AppInfo {
    public static String pid;
    public static String mid;
    public static String sdkVersion;
    public static String imei;
    public static String androidId;
    public static String androidSdkInt;
    public static String androidSdkRelease;
    public static String mac;
    public static String packageName;
    public static String versionName;
    public static String versionCode;
    public static String manufacturer;
    public static String model;

    private static Context context;

    /**
     * Keeps the application context, never an activity.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
