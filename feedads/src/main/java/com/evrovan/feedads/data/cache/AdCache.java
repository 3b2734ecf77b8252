/*
 * Keeps ads and feedback ids across app sessions. Responses passed to cacheAd wait in a list of at
 * most five until writeAdsToCache saves each ad into one of five rotating slot files, and
 * getCachedAd later scans those slots for a fresh ad that matches the requested templates.
 * Feedback ids gather in a set that is loaded from a file at startup, sent through HttpClient when
 * a Wi-Fi or data network is reported, and then saved back to the file. The slot pointer is kept
 * in a preference, so rotation resumes after a restart, and onDestroy persists both the ids and
 * the pending ads when LifecycleManager reports that its last dispatcher is gone.
 */
package com.evrovan.feedads.data.cache;

import android.content.Context;

import com.evrovan.feedads.data.entity.request.TplInfo;
import com.evrovan.feedads.data.entity.response.AdInfo;
import com.evrovan.feedads.data.entity.response.AdResponse;
import com.evrovan.feedads.data.net.HttpClient;
import com.evrovan.feedads.NetworkChangeListener;
import com.evrovan.feedads.FileCache;
import com.evrovan.feedads.util.Logger;
import com.evrovan.feedads.lifecycle.DestroyListener;
import com.evrovan.feedads.lifecycle.LifecycleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AdCache implements DestroyListener, NetworkChangeListener {

    private static AdCache instance;
    public static final int CACHE_EXPIRE_SECONDS = 12 * 60 * 60; //缓存广告过期时间12hours


    /**
     * Double-checked locking creates the single instance on the first call; the context passed on
     * any later call is ignored.
     */
    public static AdCache getInstance(Context context) {
        if (null == instance) {
            synchronized (AdCache.class) {
                if (null == instance) {
                    instance = new AdCache(context);
                }
            }
        }
        return instance;
    }


    private Context appContext;
    private String cacheDir;
    /**
     * Feedback ids waiting to be sent; as a set, adding the same id twice keeps one copy.
     */
    private HashSet<String> feedbackIds;
    /**
     * Caps both the pending list and the number of slot files, which are named 0 to 4 inside
     * cacheDir.
     */
    private static final int MAX_CACHED_ADS = 5;
    /**
     * Responses waiting to be written to slot files; writeAdsToCache clears it.
     */
    private List<AdResponse> pendingAds;
    /**
     * Number of the slot written last, from 0 to 4; the next write goes to (cacheIndex + 1) % 5.
     */
    private int cacheIndex;

    private AdCache(Context context) {
        pendingAds = new ArrayList<>();
        // The application context is kept rather than the caller's, so the static instance does
        // not hold on to an Activity.
        appContext = context.getApplicationContext();
        cacheDir = appContext.getFilesDir().getAbsolutePath() + "/SogouCache";
        final String feedbackIdFilePath = String.format("%s%s%s", cacheDir, File.separator, FILE_FEEDBACK_IDS);
        // The saved id set is reused only if its file is still within the expiry time; an older
        // file, a load failure or a null result all leave an empty set.
        if (FileCache.isCacheValid(feedbackIdFilePath, CACHE_EXPIRE_SECONDS)) {
            try {
                feedbackIds = (HashSet<String>) FileCache.loadObject(feedbackIdFilePath);
            } catch (Exception e) {
                feedbackIds = null;
            }
        }
        if (null == feedbackIds) {
            feedbackIds = new HashSet<>();
        }
        // Registering here lets LifecycleManager flush ids and pending ads when the last tracked
        // fragment goes away.
        LifecycleManager.getInstance().addDestroyListener(this);
        try {
            // A stored value that does not parse as an integer resets rotation to slot 0.
            cacheIndex = Integer.parseInt(FileCache.getPreference(context, PREF_LATEST_CACHEINDEX));
        } catch (NumberFormatException e) {
            cacheIndex = 0;
        }
    }


    public void addFeedbackId(String feedbackId) {
        this.feedbackIds.add(feedbackId);
    }


    /**
     * 将反馈id列表写入文件
     */
    public void saveFeedbackIds() {
        if (null == feedbackIds) {
            return;
        }
        // Save failures are swallowed and the in-memory set stays as it is, so the next save can
        // try again.
        try {
            FileCache.saveObject(feedbackIds, cacheDir, FILE_FEEDBACK_IDS);
        } catch (Exception e) {
        }
    }

    public void cacheAd(AdResponse response) {
        // Once five responses are pending, the oldest is dropped; adding a sixth removes the
        // first, so the list never grows past MAX_CACHED_ADS.
        if (pendingAds.size() >= MAX_CACHED_ADS) {
            pendingAds.remove(0);
        }
        pendingAds.add(response);
    }

    /**
     * 将广告缓存写入文件
     */
    public void writeAdsToCache() {
        try {


            for (AdResponse response : pendingAds) {
                // Each ad goes to the slot after the one written last, wrapping round: with
                // cacheIndex 4 the ad goes to file 0 and cacheIndex becomes 0. The pointer and its
                // preference move only when saveObject returns 0, so after a failed write the next
                // ad tries the same slot again.
                int ret = FileCache.saveObject(response.getAdInfo(), cacheDir, Integer.toString((cacheIndex + 1) % MAX_CACHED_ADS));
                if (0 == ret) {
                    cacheIndex = (cacheIndex + 1) % MAX_CACHED_ADS;
                    FileCache.savePreference(appContext, PREF_LATEST_CACHEINDEX, Integer.toString(cacheIndex));
                } else {
                    Logger.log("writeAdToCache Failed.ret=" + ret);
                }
            }
            // The list is cleared even when some writes failed; an exception thrown inside the
            // loop skips this line and the list is kept.
            pendingAds.clear();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public AdResponse getCachedAd(List<TplInfo> tpls) {
        Logger.log("get ad from cache");
        // Only template ids are compared, so the image sizes in the request play no part in the
        // match.
        List<Integer> tplIds = new ArrayList<>(tpls.size());
        for (TplInfo tpl : tpls) {
            tplIds.add(tpl.getTpl_id());
        }
        AdResponse rspInfo = null;
        try {
            // The scan starts at a random slot and visits all five once with wrap-around; a start
            // of 3 gives 3, 4, 0, 1, 2, so different calls favour different cached ads.
            int i = new Random().nextInt(MAX_CACHED_ADS);
            for (int index = 0; index < MAX_CACHED_ADS; ++index, i = (i + 1) % MAX_CACHED_ADS) {
                String pathFile = String.format("%s%s%d", cacheDir, File.separator, i);
                // Slots whose files are older than the expiry time are passed over.
                if (FileCache.isCacheValid(pathFile, CACHE_EXPIRE_SECONDS)) {
                    final AdInfo ad = (AdInfo) FileCache.loadObject(pathFile);
                    // Skips the slot; the loop header moves i on to the next one.
                    if (null == ad) {
                        continue;
                    }
                    // The first fresh ad whose template id was requested wins and is wrapped in a
                    // new response with status 0. If nothing matches, or an exception stops the
                    // scan, null is returned.
                    if (tplIds.contains(ad.getTemplateid())) {
                        rspInfo = new AdResponse();
                        rspInfo.setAdInfo(ad);
                        rspInfo.setStatus(0);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return rspInfo;
    }

    @Override
    public void onWifiState() {
        Logger.log("onWifiState");
        // Ids are sent and removed before the save, so the file then holds the emptied set and
        // sent ids are not loaded again.
        sendFeedbackIds();
        saveFeedbackIds();
    }

    @Override
    public void onDataNetState() {
        Logger.log("onDataNetState");
        sendFeedbackIds();
        saveFeedbackIds();
    }



    /**
     * Each id is passed to HttpClient.getAndIgnore and then removed through the iterator, which is
     * what allows removal during the walk.
     */
    private void sendFeedbackIds() {
        Iterator<String> iterator = feedbackIds.iterator();
        while (iterator.hasNext()) {
            HttpClient.getAndIgnore(iterator.next());
            iterator.remove();
        }
    }

    @Override
    public void onNoNetworkState() {
        Logger.log("onNoNetworkState");
    }

    @Override
    public void onDestroy() {
        // Ids are saved before the pending ads are written. Each step catches its own exceptions,
        // so a failure in one does not stop the other.
        saveFeedbackIds();
        writeAdsToCache();
    }


    private static final String FILE_FEEDBACK_IDS = "FeedbackCacheFile";
    private static final String PREF_LATEST_CACHEINDEX = "latestCacheIndex";


}
