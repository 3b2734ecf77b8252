/*
 * Static helpers used across the ad code. Device and environment probes (ids, model, OS version,
 * network type, IP, user agent, last GPS fix, screen size) supply request fields. Lenient JSON
 * readers back AdCacheData and AdResponse, and a reflective getter caller backs EnvInfo.toJson.
 * Small image, string and hashing utilities round it out. Most probes swallow failures and return
 * "" or null, while the JSON readers pass JSONException on to their caller.
 */
package com.evrovan.feedads;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" when the checked permission is not granted or when the device id comes back null.
     */
    public static String getImei(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Matches this process's pid against the running-process list and returns "" when no entry
     * matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Returns "" only when the package lookup throws.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * The Wi-Fi hardware address, or "" when it cannot be read.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The app's version code as text. Returns "" only when the package lookup throws.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * The app's label, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Maps the active connection to a NetworkType. No active network gives NET_UNKNOWN, Wi-Fi
     * gives NET_WIFI, and mobile is split by subtype. Any other connection type leaves the initial
     * NET_UNKNOWN.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType netType = NetworkType.NET_UNKNOWN;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return NetworkType.NET_UNKNOWN;
        }
        int nType = networkInfo.getType();
        if (ConnectivityManager.TYPE_WIFI == nType) {
            netType = NetworkType.NET_WIFI;
        } else if (ConnectivityManager.TYPE_MOBILE == nType) {
            int type = networkInfo.getSubtype();
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = NetworkType.NET_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = NetworkType.NET_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NetworkType.NET_4G;
                    break;
                // Mobile subtypes not listed above are reported as 3G rather than unknown.
                default:
                    netType = NetworkType.NET_3G;
                    break;
            }
        }
        return netType;
    }

    /**
     * With Wi-Fi off, it walks every interface and address and keeps the last non-loopback address
     * seen, which can be an IPv6 address. With Wi-Fi on, it formats the Wi-Fi address through
     * formatIp. It returns "" when nothing is found.
     */
    public static String getIpAddress(Context context) {
        String ipAddress = "";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            int ipAddressDec = info.getIpAddress();
            ipAddress = formatIp(ipAddressDec);
        }

        return ipAddress;
    }

    /**
     * Reads the low byte as the first octet. For 0x0101A8C0 the result is 192.168.1.1. The & 0xFF
     * after each arithmetic shift keeps every octet in 0..255 even for a negative int.
     */
    private static String formatIp(int dec) {
        StringBuilder builder = new StringBuilder();
        builder.append(dec & 0xFF).append(".");
        builder.append((dec >> 8) & 0xFF).append(".");
        builder.append((dec >> 16) & 0xFF).append(".");
        builder.append((dec >> 24) & 0xFF);
        return builder.toString();
    }

    /**
     * From API 17 it uses WebSettings' default user agent. If that throws, or on older releases,
     * it falls back to the http.agent system property, which may be null.
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }

    //获取经纬度
    public static String getLocation(Context context) {
        // Returns "" unless GPS is enabled, location permission is granted and a last GPS fix
        // exists. Otherwise the result is "latitude,longitude", such as "12.5,45.25".
        String location = "";
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // 获取GPS信息
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The GPS fix needs the fine permission: without it, or without the coarse one, this
            // returns early.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return location;
            }
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) {
                StringBuilder loc = new StringBuilder();
                loc.append(String.valueOf(gps.getLatitude())).append(",");
                loc.append(String.valueOf(gps.getLongitude()));
                location = loc.toString();
            }
        }

        return location;
    }

    /**
     * Pixel sizes come from the current display metrics of the context's resources.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }


    //通过 getter 获取对象属性值
    public static Object invokeGetter(String propertyName, Object object) {
        String getterMethodName;
        Object result = null;
        try {
            Method getterMethod;
            // Builds the bean-style getter name by upper-casing the first letter, so "seq_num"
            // becomes "getSeq_num" and "ad_pos" becomes "getAd_pos". Only public methods are
            // found. Any failure, including an empty name or a null object, is printed and gives
            // null.
            String firstLetter = propertyName.substring(0, 1).toUpperCase();
            getterMethodName = "get" + firstLetter + propertyName.substring(1);
            getterMethod = object.getClass().getMethod(getterMethodName);
            result = getterMethod.invoke(object);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * These readers fall back to a default ("" or 0) only when the key is absent. A present value
     * that cannot be coerced throws JSONException.
     */
    public static String optString(JSONObject jo, String key) throws JSONException {
        String ret = "";
        if (jo.has(key)) {
            ret = jo.getString(key);
        }
        return ret;
    }

    public static int optInt(JSONObject jo, String key) throws JSONException {
        int ret = 0;
        if (jo.has(key)) {
            ret = jo.getInt(key);
        }
        return ret;
    }

    public static long optLong(JSONObject jo, String key) throws JSONException {
        long ret = 0;
        if (jo.has(key)) {
            ret = jo.getLong(key);
        }
        return ret;
    }

    /**
     * Copies the JSON array into obj by index, so obj must be at least as long as the array.
     * getArrayLength supplies that size. An absent key leaves obj untouched.
     */
    public static void fillArray(JSONObject jo, String key, Object[] obj) throws JSONException {
        if (jo.has(key)) {
            JSONArray arrays = jo.getJSONArray(key);
            for (int i = 0; i < arrays.length(); i++) {
                obj[i] = arrays.get(i);
            }
        }
    }

    /**
     * Returns 0 when the key is absent and throws when the key is present but not an array.
     */
    public static int getArrayLength(JSONObject jo, String key) throws JSONException {
        int ret = 0;
        if (jo.has(key)) {
            ret = jo.getJSONArray(key).length();
        }
        return ret;
    }

    /**
     * Returns null on any failure, including an OutOfMemoryError while decoding.
     */
    public static Drawable loadAssetDrawable(Context context, String imageName) {
        Drawable drawable = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = assetManager.open(imageName);
            drawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return drawable;
    }

    // 等比拉伸
    public static Bitmap scaleBitmap(Bitmap origin, int nheight) {
        // Scales to height nheight and keeps the aspect ratio. For a 200x100 bitmap and nheight
        // 50: nrate = 0.5, 200*50/100 = 100, and 100/200 = 0.5, giving a 100x50 result.
        int width = origin.getWidth();
        int height = origin.getHeight();
        float nrate = (float) nheight / height;
        float widthrate = (float) (width * nheight / height) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(widthrate, nrate);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Searches again from the start after every replacement. from must therefore be non-empty, and
     * to must not contain from, or the loop never ends.
     */
    public static void replaceAll(StringBuffer sb, String from, String to) {
        int index;
        while ((index = sb.indexOf(from)) != -1) {
            sb.replace(index, index + from.length(), to);
        }
    }

    /**
     * Returns the 32-character uppercase hex MD5 of the UTF-8 bytes. It returns "" if hashing
     * fails, including for a null str.
     */
    public static String md5(String str) {
        //hexDigits用于生成返回字符串
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = str.getBytes("utf-8");
            //获取摘要器MessageDigest
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //通过摘要器MessageDigest的update(byte[])方法更新原文
            mdInst.update(btInput);
            //MessageDigest通过digest()方法完成哈希计算，返回密文byte[]
            byte[] md = mdInst.digest();
            //把密文转换成十六进制的字符串形式
            char[] cha = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The shift binds tighter than &, so this reads (b >>> 4) & 0xf, the high nibble
                // even for a sign-extended negative byte. The byte 0xAB yields 'A' then 'B'.
                cha[k++] = hexDigits[b >>> 4 & 0xf];
                cha[k++] = hexDigits[b & 0xf];
            }
            return new String(cha);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
