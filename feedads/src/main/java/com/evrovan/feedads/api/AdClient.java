/*
 * Entry point for host apps. newClient runs one-time process setup (crash handler, network and
 * download broadcast receivers) and returns a Builder. The Builder collects pid, mid and
 * templates, fills the static AppInfo fields on create, and builds a client that owns one
 * AdRequest and one TouchTracker. Each with(...) call hands that same request and tracker, plus a
 * fresh AdLoader, to the lifecycle-bound AdRequestManager for the given activity. The host must
 * forward scroll and touch events to the client so the tracker passed to the request managers
 * holds touch data.
 */
package com.evrovan.feedads.api;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.feedads.data.AppInfo;
import com.evrovan.feedads.data.cache.AdCache;
import com.evrovan.feedads.data.entity.AdTemplate;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.request.TplInfo;
import com.evrovan.feedads.data.net.AdLoader;
import com.evrovan.feedads.data.net.AdRequestManager;
import com.evrovan.feedads.NetWorkStateReceiver;
import com.evrovan.feedads.adpage.DownloadManagerReceiver;
import com.evrovan.feedads.lifecycle.LifecycleManager;
import com.evrovan.feedads.log.CrashHandler;
import com.evrovan.feedads.log.LogCache;
import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.util.Logger;
import com.evrovan.feedads.touch.TouchTracker;

import java.util.HashMap;
import java.util.Map;

public class AdClient {
    /**
     * Written into AppInfo by create() and logged when a client is constructed.
     */
    private static String sdkVersion = "2.3.3";
    private AdRequest adRequest;
    private TouchTracker touchTracker;
    /**
     * Process-wide flag, set only after initOnce finishes its registrations, so later newClient
     * calls skip that setup.
     */
    private static boolean isInit = false;

    /**
     * 请在list:AdapterView#setOnScrollListener#onScrollStateChanged回调处调用本方法。
     *
     * @param view        AdapterView.setOnScrollListener.onScrollStateChanged的第一个参数view
     * @param scrollState AdapterView.setOnScrollListener.onScrollStateChanged的第二个参数scrollState
     */
    public void onScrollStateChanged(View view, int scrollState) {
        // Forwards to the tracker shared with every request manager this client configured.
        touchTracker.onScrollStateChanged(view, scrollState);
        Logger.info("onScrollStateChanged");
    }

    /**
     * 请在视图发生触摸事件（例如 onTouch）时调用。比如在ListView或RecyclerView的adapter中视图对象的setOnTouchListener方法值作参数进行调用。
     *
     * @param motionEvent onTouch方法参数对象
     */
    public void onTouch(MotionEvent motionEvent) {
        try {
            // Passes a null view. Exceptions are logged rather than thrown, so touch handling in
            // the host adapter is never interrupted.
            touchTracker.onTouch(null, motionEvent);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /**
     * 请在视图发生触摸事件（例如 onTouch）时调用。比如在ListView或RecyclerView的adapter中视图对象的setOnTouchListener方法值作参数进行调用。
     *
     * @param view        setOnTouchListener方法对象
     * @param motionEvent onTouch方法参数对象
     */
    @Deprecated
    public void onTouch(View view, MotionEvent motionEvent) {
        try {
            // Same as onTouch(MotionEvent) but also passes the view, and logs only the exception
            // message.
            touchTracker.onTouch(view, motionEvent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public AdRequestManager with(Activity activity) {
        // LifecycleManager supplies the manager tied to this activity, and the loader, request and
        // tracker are set again on every call.
        AdRequestManager requestManager = LifecycleManager.getInstance().getRequestHelper(activity);
        prepareRequestWithLifecycle(activity, requestManager);
        return requestManager;
    }

    public AdRequestManager with(FragmentActivity activity) {
        AdRequestManager requestManager = LifecycleManager.getInstance().getSupportRequestHelper(activity);
        prepareRequestWithLifecycle(activity, requestManager);
        return requestManager;
    }

    /**
     * Each call builds a new AdLoader, but adRequest and touchTracker are the same objects for all
     * managers of this client, so they share templates and touch state.
     */
    private void prepareRequestWithLifecycle(Activity activity, AdRequestManager requestManager){
        AdLoader adLoader = new AdLoader(activity);
        requestManager.setLoader(adLoader);
        requestManager.setRequest(adRequest);
        requestManager.setTouchTracker(touchTracker);
    }

    /**
     * Builds {@link AdClient}
     */
    public final static class Builder {
        /**
         * Package-private fields, read directly by the private AdClient constructor.
         */
        Context appContext;
        String pid;
        String mid;
        Map<Integer, TplInfo> templateMap;

        private Builder(Context ctx) {
            // Keeps the application context so neither the builder nor the AdRequest holds on to
            // the caller's activity.
            this.appContext = ctx.getApplicationContext();
        }

        /**
         * <p>
         * 设置pid
         * </p>
         *
         * @param pid pid
         * @return builder
         */
        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }


        /**
         * <p>
         * 设置mid
         * </p>
         *
         * @param mid mid
         * @return builder
         */
        public Builder mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder debug(boolean isDebug) {
            // Sets a static flag on Logger, so it affects every client in the process, not just
            // this one.
            Logger.setDebug(isDebug);
            return this;
        }

        /**
         * 可以设置要获取的广告模版。可以设置多个模版。
         *
         * @param templateId 模版id, 必填
         * @param width 广告素材宽度，必填
         * @param height 广告素材高度，必填
         * @return builder
         */
        public Builder addAdTemplate(@AdTemplate.TemplateId int templateId, int width, int height) {
            // Created lazily; if it is still null at construction time, the client falls back to
            // the default template.
            if (templateMap == null) {
                templateMap = new HashMap<>();
            }
            // Keyed by template id, so a repeated id keeps only the last size: adding (id, 100,
            // 50) then (id, 200, 100) leaves 200x100.
            templateMap.put(templateId, new TplInfo(templateId, width, height));
            return this;
        }

        private void initAppInfo(Context context) {
            // Writes process-wide static AppInfo fields, so the last create() wins. pid and mid
            // are stored here before the constructor validates them.
            AppInfo.pid = pid;
            AppInfo.mid = mid;
            AppInfo.sdkVersion = sdkVersion;
            AppInfo.imei = AdUtils.getImei(context);
            AppInfo.androidId = AdUtils.getAndroidId(context);
            // SDK_INT is stored as a string, e.g. 28 becomes "28".
            AppInfo.androidSdkInt = android.os.Build.VERSION.SDK_INT + "";
            AppInfo.androidSdkRelease = android.os.Build.VERSION.RELEASE;
            AppInfo.mac = AdUtils.getMac(context);
            AppInfo.packageName = context.getPackageName();
            AppInfo.versionName = AdUtils.getAppVersion(context);
            AppInfo.versionCode = AdUtils.getVersionCode(context);
            AppInfo.manufacturer = Build.MANUFACTURER;
            AppInfo.model = AdUtils.getModel();
        }

        public AdClient create() {
            // AppInfo is filled before the constructor runs, even when the constructor then throws
            // for a missing mid or pid.
            initAppInfo(appContext);
            return new AdClient(this);
        }
    }

    private AdClient() {
    }

    private AdClient(Builder builder) {
        // mid is checked before pid, so if both are missing the reported error names mid.
        if (builder.mid == null) {
            //必须设置
            throw new IllegalStateException("mid未设置");
        }
        if (builder.pid == null) {
            //必须设置
            throw new IllegalStateException("pid未设置");
        }
        this.adRequest = new AdRequest(builder.appContext);
        this.adRequest.setMid(builder.mid);
        this.adRequest.setPid(builder.pid);
        this.touchTracker = new TouchTracker();
        // With no addAdTemplate calls, the request carries only SMALL_IMG_TPL_ID at 220x140.
        if (builder.templateMap == null) {
            //未设置模版时使用默认模版
            adRequest.addTemplates(AdTemplate.SMALL_IMG_TPL_ID, 220, 140);
        } else {
            // Iterates HashMap values, so templates are added in hash order, not in the order
            // addAdTemplate was called.
            for (TplInfo tplInfo : builder.templateMap.values()) {
                adRequest.addTemplates(tplInfo);
            }
        }
        Logger.info("AdClient version: " + sdkVersion);

    }

    public static AdClient.Builder newClient(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        // AppInfo.init runs before initOnce, and the builder receives the application context
        // rather than the passed one.
        AppInfo.init(appContext);
        initOnce(appContext);
        return new AdClient.Builder(appContext);
    }

    /**
     * 只初始化一次的代码放在这
     * @param ctx
     */
    private static void initOnce(Context ctx) {
        // After the first successful pass, crash handling and receivers are not registered again.
        if (isInit) {
            return;
        }
        //初始化crash log
        CrashHandler.getInstance().init(ctx);
        //register network state listener
        initLocalNetWorkStateReceiver(ctx);
        //register download manager receiver
        initDownloadManagerReceiver(ctx);
        isInit = true;
    }

    /**
     * 监听下载通知广播
     *
     * @param ctx
     */
    private static void initDownloadManagerReceiver(Context ctx) {
        // The receiver singleton also records registration, so a second registerReceiver for the
        // same instance is skipped.
        if (DownloadManagerReceiver.getInstance().isRegistered()) {
            return;
        }
        IntentFilter mFilter = new IntentFilter();
        // Receives download-notification clicks and download-complete broadcasts from
        // DownloadManager.
        mFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ctx.registerReceiver(DownloadManagerReceiver.getInstance(), mFilter);
        DownloadManagerReceiver.getInstance().markRegistered();
    }

    /**
     * 监听网络状态广播
     *
     * @param ctx
     */
    private static void initLocalNetWorkStateReceiver(Context ctx) {
        if (NetWorkStateReceiver.getInstance().isRegistered()) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // Listens for connectivity changes; registration is marked before listeners are attached.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(NetWorkStateReceiver.getInstance(),
                intentFilter);
        NetWorkStateReceiver.getInstance().markRegistered();
        // AdCache and LogCache get network-state callbacks; LogCache resends its pending logs on
        // Wi-Fi or data state.
        NetWorkStateReceiver.getInstance().registerListener(AdCache.getInstance(ctx));
        NetWorkStateReceiver.getInstance().registerListener(LogCache.getInstance());
        //activity生命周期注册销毁时回调
        LifecycleManager.getInstance().addDestroyListener(AdCache.getInstance(ctx));
    }
}
