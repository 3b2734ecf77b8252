package com.evrovan.feedads.log;

import android.text.TextUtils;

import com.evrovan.feedads.config.Constants;
import com.evrovan.feedads.data.AppInfo;
import com.evrovan.feedads.data.entity.LogEntity;
import com.evrovan.feedads.data.net.HttpClient;
import com.evrovan.feedads.data.net.netstatelistener.NetCallback;
import com.evrovan.feedads.NetworkChangeListener;
import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.FileCache;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Request;

public class LogCache implements NetworkChangeListener{

    private LogCache() {
    }

    private static LogCache INSTANCE = new LogCache();

    public static LogCache getInstance() {
        return INSTANCE;
    }

    private HashSet<LogEntity> pendingLogs = new HashSet<>();

    private String cacheFileName = "CacheLog";

    public void sendOrCache(final LogEntity entity, final boolean needCache) {
        if(!TextUtils.isEmpty(entity.stack)) {
            //替换stack中的换行并去除制表符
            entity.stack = entity.stack.replaceAll("\n", "\u0003").replaceAll("\t", "");
        }
        FormBody formBody = new FormBody.Builder()
                .add("pid", entity.pid == null ? "" : entity.pid)
                .add("mid", entity.mid == null ? "" : entity.mid)
                .add("sdkVersion", entity.sdkVersion == null ? "" : entity.sdkVersion)
                .add("imei", entity.imei == null ? "" : entity.imei)
                .add("androidId", entity.androidId == null ? "" : entity.androidId)
                .add("androidSDKInt", entity.androidSDKInt == null ? "" : entity.androidSDKInt)
                .add("androidSDKRelease", entity.androidSDKRelease == null ? "" : entity.androidSDKRelease)
                .add("mac", entity.mac == null ? "" : entity.mac)
                .add("packageName", entity.packageName == null ? "" : entity.packageName)
                .add("versionName", entity.versionName == null ? "" : entity.versionName)
                .add("versionCode", entity.versionCode == null ? "" : entity.versionCode)
                .add("manufacturer", entity.manufacturer == null ? "" : entity.manufacturer)
                .add("model", entity.model == null ? "" : entity.model)
                .add("ip", entity.ip == null ? "" : entity.ip)
                .add("network", entity.network == null ? "" : entity.network)
                .add("location", entity.location == null ? "" : entity.location)
                .add("time", entity.time == null ? "" : entity.time)
                .add("type", entity.type == null ? "" : entity.type)
                .add("code", entity.code == null ? "" : entity.code)
                .add("stack", entity.stack == null ? "" : entity.stack)
                .build();

        boolean networkAvailable = AdUtils.isNetworkAvailable(AppInfo.getContext());
        if(needCache || !networkAvailable){
            //网络不可用，写入缓存；需缓存的日志在发送前也先写入（进程可能随即结束），发送成功后再移除
            if(pendingLogs == null) {
                pendingLogs = new HashSet<>();
            }
            pendingLogs.add(entity);

            String cachePath = AppInfo.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_DIR;
            FileCache.saveObject(pendingLogs, cachePath, cacheFileName);
            if(!networkAvailable) {
                return;
            }
        }
        Request request = new Request.Builder()
                .url(Constants.TRACER_URL)
                .post(formBody)
                .build();
        HttpClient.executeAsync(request, new NetCallback() {

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                if (pendingLogs == null) {
                    return;
                }
                //移除缓存的日志
                pendingLogs.remove(entity);
                FileCache.saveObject(pendingLogs, AppInfo.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_DIR, cacheFileName);
            }

            @Override
            public void onFailure() {
                if (!needCache) {
                    return;
                }
                if (pendingLogs == null) {
                    pendingLogs = new HashSet<>();
                }
                pendingLogs.add(entity);

                String cachePath = AppInfo.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_DIR;
                FileCache.saveObject(pendingLogs, cachePath, cacheFileName);
            }
        });
    }

    @Override
    public void onWifiState() {
        loadPendingLogs();
    }

    private void loadPendingLogs(){
        pendingLogs = (HashSet<LogEntity>)FileCache.loadObject(AppInfo.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_DIR + File.separator + cacheFileName);
        if(pendingLogs == null) return;
        Iterator<LogEntity> iterator = pendingLogs.iterator();
        while (iterator.hasNext()) {
            LogEntity cacheEntity = iterator.next();
            sendOrCache(cacheEntity, true);
            iterator.remove();
        }
        String cachePath = AppInfo.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_DIR;
        FileCache.saveObject(pendingLogs, cachePath, cacheFileName);
    }
    @Override
    public void onDataNetState() {
        loadPendingLogs();
    }

    @Override
    public void onNoNetworkState() {

    }
}
