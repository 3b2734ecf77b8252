/*
 * Loads one ad for each getAd call by posting the request JSON to the bid server. If the POST
 * fails it tries once more, and if the second attempt fails or the server returns a non-zero
 * status, it falls back to a rotating disk cache of up to five earlier ads that match the
 * request's templates. The result is stored in adResponse and adReady and reported through
 * AdOuterListener. Once the ad is ready, the getters expose it, impressions and clicks send
 * tracking GETs, and the touch and scroll callbacks collect stats that are appended to the click
 * URL. Impression URLs held back while offline are saved in onPause and sent when a network
 * callback arrives.
 */
package com.evrovan.feedads;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.ArraySet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载一条广告时，初始化AdView
 * 调用getAd时指定outerListener并加载一次广告
 * 加载完成会反馈给outerListener，回调接口由用户自己实现
 */
public class AdView implements HttpCallback, AdViewInterface {

    private Context context;

    /**
     * Set to true only by notifyLoadResult on success. It is reset by every getAd and every
     * failure path, and the getters return defaults while it is false.
     */
    public boolean adReady;

    private boolean hideWebviewTopBar = false;

    public void setHideWebviewTopBar(boolean hide) {
        hideWebviewTopBar = hide;
    }

    public static final String SERVICE_URL = "http://bid.adserver.example";

    public static final String SERVICE_URL_HTTPS = "https://secure.adserver.example";

    private static final String dspPath = "/ldsbid";

    private static final String cacheDirName = "/FeedAdsCache";

    private static final String feedbackCacheFileName = "FeedbackCacheFile";

    private static final String logTag = "FeedAdsTag";

    /**
     * The ad cache is read as cacheDirPath/<slot>, with slot 0 to 4; the saved feedback list lives
     * in the same directory.
     */
    private final String cacheDirPath;

    /**
     * Impression URLs that could not be sent for lack of a network. They are reloaded by the
     * constructor, saved by onPause and sent and removed by onWifiState or onDataNetState.
     */
    private ArrayList feedbackUrls;

    /**
     * Slot written most recently. It is stored as a preference so that the write rotation
     * continues in later instances.
     */
    private int cacheIndex = 0;

    /**
     * 43200 seconds is 12 hours; cache and feedback files older than this are ignored.
     */
    private static final int cacheExpireSeconds = 43200;
    private static final String latestCacheIndexKey = "latestCacheIndex";
    /**
     * Number of cache slots; slot indexes wrap modulo 5.
     */
    private static final int cacheSize = 5;

    /**
     * 用于广告信息统计
     */
    private AdStats adStats;

    public AdView(Context context) {
        this.context = context;
        this.adStats = new AdStats();
        this.adReady = false;

        //  是否可以请求多次服务器
        this.retryPending = true;

        this.cacheDirPath = context.getFilesDir().getAbsolutePath() + cacheDirName;

        // A null or non-numeric stored value makes parseInt throw NumberFormatException, which
        // restarts the rotation at slot 0.
        try {
            cacheIndex = Integer.parseInt(FileCache.getPreference(context, latestCacheIndexKey));
        } catch (NumberFormatException exp) {
            cacheIndex = 0;
        }

        feedbackUrls = new ArrayList();
        String feedbackUrlsFilePath = String.format("%s%s%s", cacheDirPath, File.separator, feedbackCacheFileName);
        // Queued URLs are restored only if the file is less than 12 hours old; otherwise the list
        // stays empty.
        if (FileCache.isCacheValid(feedbackUrlsFilePath, cacheExpireSeconds)) {
            feedbackUrls = (ArrayList) FileCache.loadObject(feedbackUrlsFilePath);
        }
    }

    private AdRequest adRequest;
    private AdOuterListener outerListener;
    private AdResponse adResponse;

    /**
     * 初始化后就可成功加载广告
     *
     * @param outerListener 通过outerListener通知外部是否成功请求到广告(结果数据也存在AdView成员变量中)
     * @param request       包含广告请求需要的信息
     */
    public int getAd(AdRequest request, AdOuterListener outerListener) {
        // A null request returns -1 and leaves all state untouched. Otherwise the method returns 0
        // right away, and the outcome arrives later through outerListener.
        if (null == request) {
            return -1;
        }

        // The previous result is cleared first, so the getters return their defaults until this
        // load finishes.
        this.adReady = false;
        this.adRequest = request;
        this.outerListener = outerListener;
        this.adResponse = null;

        requestAd(this.adRequest.getCategory(), this.adRequest.isUseHttps());
        return 0;
    }

    /**
     * Writes to the slot after cacheIndex and advances cacheIndex only when the save returns 0, so
     * a failed write leaves the rotation unchanged. Example: with cacheIndex 4 it writes slot
     * (4+1)%5 = 0, then stores 0 as the new index.
     */
    private void writeAdToCache(AdResponse adResponse, String fileNamePrefix) {
        int ret = FileCache.saveObject(
                adResponse.getAdInfo(),
                fileNamePrefix,
                Integer.toString((cacheIndex + 1) % cacheSize));
        if (0 == ret) {
            cacheIndex = (cacheIndex + 1) % cacheSize;
            FileCache.savePreference(context, latestCacheIndexKey, Integer.toString(cacheIndex));
        } else {
            Log.d(logTag, "writeAdToCache Failed.ret=" + ret);
        }
    }

    /**
     * Checks all five slots, starting at a random one and wrapping, and keeps the first unexpired
     * entry whose template id is among the request's templates. Example: a start of 3 visits 3, 4,
     * 0, 1, 2. Returns 0 on a match and -1 otherwise, leaving adResponse null.
     */
    private int loadAdFromCache(String cacheDirPath) {
        Random r = new Random();
        int randomStartIndex = r.nextInt(cacheSize);
        String cacheFilePath = "";

        adResponse = null;
        // A request with no templates can never match, so the cache is not read at all.
        ArraySet adaptiveTemplate = toTemplateIdSet(adRequest.getTemplates());
        if (null == adaptiveTemplate) {
            Log.i(logTag, "get template id set failed.");
            return -1;
        }

        int c = randomStartIndex;
        for (int i = 0; i < cacheSize; c = (c + 1) % cacheSize, ++i) {
            cacheFilePath = String.format("%s%s%d", cacheDirPath, File.separator, c);
            if (FileCache.isCacheValid(cacheFilePath, cacheExpireSeconds)) {
                adResponse = new AdResponse();
                adResponse.setAdInfo((AdCacheData) FileCache.loadObject(cacheFilePath));
                if (adaptiveTemplate.contains(adResponse.getAdInfo().getTemplateId())) {
                    //  请求缓存失败或者成功的时候，status会覆盖重新赋值
                    adResponse.setStatus(0);
                    break;
                } else {
                    // A non-matching entry is dropped, so a scan without a match ends with
                    // adResponse null.
                    adResponse = null;
                }
            }
        }

        if (null == adResponse) {
            Log.i(logTag, "get adResponse from cache failed.");
            return -1;
        }
        return 0;
    }

    /**
     * Collects the tplId of each ImageTemplate. A null or empty list gives null rather than an
     * empty set, and loadAdFromCache treats null as failure.
     */
    private ArraySet toTemplateIdSet(List imgTemplateList) {
        if (null != imgTemplateList &&
                imgTemplateList.size() > 0) {
            ArraySet set = new ArraySet();
            for (Object e : imgTemplateList) {
                set.add(((ImageTemplate) e).getTplId());
            }
            return set;
        }
        return null;
    }

    /**
     * Fails on a null response, a non-zero status or missing ad info, checked in that order;
     * otherwise it marks the ad ready. Each path calls outerListener exactly once.
     */
    private void notifyLoadResult() {
        if (null == this.adResponse) {
            Log.e(logTag, "loadAd failed. AdResponse is null.");
            this.adReady = false;
            outerListener.onGetAdFailed();
            return;
        }

        int status = this.adResponse.getStatus();
        if (0 != status) {
            Log.e(logTag, String.format("loadAd failed. AdResponse is no ad. status[%d]", status));
            this.adReady = false;
            outerListener.onGetAdFailed();
            return;
        }

        if (null == this.adResponse.getAdInfo()) {
            Log.e(logTag, "adinfo is null");
            this.adReady = false;
            outerListener.onGetAdFailed();
            return;
        }

        this.adReady = true;
        outerListener.onGetAdSucc();
    }


    /**
     * impression
     *
     * @return 0 成功，-1 没有曝光地址
     */
    private int sendImpressionFeedback(Context context) {
        // Returns -1 when the ad has no impression URL. If an active network is available the URL
        // is fetched now; otherwise it is queued in feedbackUrls.
        String impUrl;
        impUrl = this.adResponse.getAdInfo().getIurl();
        if (null == impUrl || impUrl.length() <= 0) {
            return -1;
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            HttpClient.get(impUrl, this);
        } else {
            feedbackUrls.add(impUrl);
        }

        return 0;
    }

    /**
     * Unlike impressions, the click URL is fetched straight away with no network check and no
     * queueing; returns -1 when there is none.
     */
    private int sendClickFeedback(Context context) {
        String clkUrl;

        clkUrl = this.adResponse.getAdInfo().getCurl();

        if (null == clkUrl || clkUrl.length() <= 0) {
            return -1;
        }

        HttpClient.get(clkUrl, this);

        return 0;
    }

    private void requestAd(String category, boolean useHttps) {
        String serviceUrl = useHttps ? SERVICE_URL_HTTPS : SERVICE_URL;
        String url = String.format("%s%s?dspsrc=%s", serviceUrl, dspPath, category);
        HttpClient.post(url, adRequest.toJson().toString(), this);
    }

    /**
     * Appends each line of the named asset to sb without line breaks. A null or empty name does
     * nothing, and on a read error the stack trace is printed and any text already appended stays.
     */
    private void readAssetToBuffer(String expr, StringBuffer sb) {
        if (null == expr || expr.length() <= 0) {
            return;
        }

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String line;

        AssetManager am = this.context.getAssets();

        try {
            is = am.open(expr);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return 返回广告模板id
     */
    @Override
    public int getTemplateid() {
        // Returns 0 until a load has succeeded.
        if (adReady) {
            return this.adResponse.getAdInfo().getTemplateId();
        }

        return 0;
    }

    /**
     * get image list
     *
     * @return a string array of the image url address.
     */
    @Override
    public String[] getImglist() {
        // Returns null while no ad is ready, while the text getters below return an empty string.
        if (adReady) {
            return this.adResponse.getAdInfo().getImgList();
        }

        return null;
    }

    /**
     * 获取广告的标题
     */
    @Override
    public String getTitle() {
        if (adReady) {
            return this.adResponse.getAdInfo().getTitle();
        }

        return "";
    }

    /**
     * 获取广告语.
     */
    @Override
    public String getClient() {
        if (adReady) {
            return this.adResponse.getAdInfo().getClient();
        }

        return "";
    }

    @Override
    @Keep
    public void onAdImpression(View view) {
        // Checks only that adResponse is non-null, not adReady, so a response that was reported as
        // failed still sends its impression.
        if (adResponse != null) {
            int ret = this.sendImpressionFeedback(this.context);
            if (0 != ret) {
                Log.i(logTag, "send imp feedback failed.");
            }
        }
    }

    /**
     * When the ad has no link, a default landing page ending in '?' is used. The method sends the
     * click tracking request, appends the stats and opens the page in WebViewActivity together
     * with the top-bar flag.
     */
    @Override
    @Keep
    public void onAdClick(View view) {
        if (adResponse == null || adResponse.getAdInfo() == null) {
            return;
        }
        String landingUrl = this.adResponse.getAdInfo().getLink();
        if (null == landingUrl || landingUrl.length() <= 0) {
            landingUrl = "http://wap.adserver.example/?";
        }
        sendClickFeedback(this.context);
        String clickParams = buildClickParams(view);
        // The parameters begin with '&', so they are appended to the landing URL as it is.
        String url = String.format("%s%s", landingUrl, clickParams);
        Intent intent = new Intent(this.context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hideWebviewTopBar", hideWebviewTopBar);
        this.context.startActivity(intent);
    }

    /**
     * 点击时附带的交互统计参数
     */
    private String buildClickParams(View view) {
        // ml carries clicks, mc carries downInterval and ma holds eight comma-separated values:
        // press duration, idle scroll count, down x/y, up x/y, screen width and height. Example:
        // &ml=2&mc=3&ma=1,4,120,400,122,401,1080,1920.
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("&ml=%d&mc=%d&ma=%d,%d,%d,%d,%d,%d,%d,%d",
                this.adStats.clicks,
                this.adStats.downInterval,
                this.adStats.pressDuration,
                this.adStats.scrollIdleCount,
                this.adStats.downX,
                this.adStats.downY,
                this.adStats.upX,
                this.adStats.upY,
                AdUtils.getScreenWidth(this.context),
                AdUtils.getScreenHeight(this.context)));
        return sb.toString();
    }

    /**
     * When true, one failed POST may be retried. The retry clears it, and a successful POST or a
     * second failure sets it again, so each load makes at most two attempts.
     */
    private boolean retryPending;

    /**
     * GET results are ignored, so a failed impression or click request is not retried or queued
     * again.
     */
    @Override
    public void onHttpGetSucc() {
    }

    @Override
    public void onHttpGetFailed() {
    }

    /**
     * Unparseable JSON fails at once without trying the cache. A status-0 response is cached and
     * then reported; any other status falls back to the cache.
     */
    @Override
    public void onHttpPostSucc(String result) {
        this.retryPending = true;
        try {
            adResponse = new AdResponse(new JSONObject(result));
        } catch (JSONException e) {
            this.adReady = false;
            outerListener.onGetAdFailed();

            e.printStackTrace();
            return;
        }

        if (null != adResponse &&
                0 == adResponse.getStatus()) {
            //  请求成功时写入缓存
            writeAdToCache(this.adResponse, this.cacheDirPath);
            notifyLoadResult();
        } else {
            // 返回失败去缓存读
            if (0 == loadAdFromCache(this.cacheDirPath)) {
                notifyLoadResult();
            } else {
                this.adReady = false;
                outerListener.onGetAdFailed();
            }
        }
    }

    /**
     * Setting retryPending back to true before the cache lookup lets the next load retry again.
     */
    @Override
    public void onHttpPostFailed() {
        // 请求失败再请求一次，两次都失败换读缓存
        if (this.retryPending) {
            this.retryPending = false;
            requestAd(this.adRequest.getCategory(), this.adRequest.isUseHttps());
        } else {
            this.retryPending = true;
            if (0 == loadAdFromCache(this.cacheDirPath)) {
                notifyLoadResult();
            } else {
                this.adReady = false;
                outerListener.onGetAdFailed();
            }
        }
    }

    /**
     * On a down event it records the raw position, the time in whole seconds and the time since
     * the previous down. On an up event it counts a click and stores the press length. Example:
     * down at 100 s and up at 101 s gives pressDuration 1.
     */
    @Override
    public void onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.adStats.downX = (int) event.getRawX();
                this.adStats.downY = (int) event.getRawY();
                this.adStats.downTime = System.currentTimeMillis() / 1000L;
                this.adStats.downInterval = System.currentTimeMillis() / 1000L - this.adStats.lastDownTime;
                this.adStats.lastDownTime = System.currentTimeMillis() / 1000L;
                break;
            case MotionEvent.ACTION_UP:
                this.adStats.clicks++;
                this.adStats.upX = (int) event.getRawX();
                this.adStats.upY = (int) event.getRawY();
                this.adStats.pressDuration = System.currentTimeMillis() / 1000L - this.adStats.downTime;
                break;
            default:
                break;
        }
    }

    /**
     * Counts each move into the idle scroll state; other states are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.adStats.scrollIdleCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the same directory path as cacheDirPath, so a later constructor can reload the
     * queued URLs within 12 hours.
     */
    @Override
    public void onPause() {
        String feedbackDirPath = context.getFilesDir().getAbsolutePath() + cacheDirName;
        FileCache.saveObject(this.feedbackUrls, feedbackDirPath, feedbackCacheFileName);
    }

    /**
     * Sends each queued URL and removes it through the iterator, which avoids modifying the list
     * during iteration. URLs are dropped whatever the GET result.
     */
    @Override
    public void onWifiState() {
        Log.d(logTag, "onWifiState");
        Iterator iterator = this.feedbackUrls.iterator();

        while (iterator.hasNext()) {
            HttpClient.get((String) iterator.next(), this);
            iterator.remove();
        }
    }

    /**
     * Handles mobile data the same way as Wi-Fi.
     */
    @Override
    public void onDataNetState() {
        Log.d(logTag, "onDataNetState");
        Iterator iterator = this.feedbackUrls.iterator();

        while (iterator.hasNext()) {
            HttpClient.get((String) iterator.next(), this);
            iterator.remove();
        }
    }

    /**
     * Queued URLs stay until Wi-Fi or mobile data is reported.
     */
    @Override
    public void onNoNetworkState() {
        Log.d(logTag, "onNoNetworkState");
    }
}
