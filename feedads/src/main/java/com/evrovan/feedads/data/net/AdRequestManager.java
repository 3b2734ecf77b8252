/*
 * Connects the public getAd calls to an AdLoader and turns its result into AdData for the caller.
 * It registers with a LifecycleDispatcher when built and removes itself once a single load
 * finishes either way. setLoader and setRequest must run before getAd, and the counted getAd fans
 * out up to ten single requests, gathering their outcomes into one set of callbacks.
 */
package com.evrovan.feedads.data.net;

import com.evrovan.feedads.Keep;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.AdMutiRequestListener;
import com.evrovan.feedads.api.AdRequestListener;
import com.evrovan.feedads.api.SimpleAdRequestListener;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdOuterListener;
import com.evrovan.feedads.lifecycle.LifecycleDispatcher;
import com.evrovan.feedads.lifecycle.LifecycleListener;
import com.evrovan.feedads.touch.TouchTracker;
import com.evrovan.feedads.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdRequestManager implements LifecycleListener {
    private LifecycleDispatcher dispatcher;
    private AdLoader loader;
    private AdRequest request;
    private TouchTracker touchTracker;


    /**
     * Private so outside code must use the constructor that takes a dispatcher.
     */
    private AdRequestManager() {
    }

    public AdRequestManager(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // Pairs with unregister, which runs when a single getAd finishes with success or failure.
        this.dispatcher.addListener(this);
    }

    @Keep
    public void getAd(final AdRequestListener listener) {
        try {
            // A null loader throws here and is reported through onFailed; failures inside loadAd
            // arrive through onGetAdFailed instead.
            loader.loadAd(request, new AdOuterListener() {
                @Override
                public void onGetAdSucc() {
                    unregister();
                    // Reads the loader's latest response, which has just passed dispatchResult's
                    // checks, so its AdInfo is non-null at this point.
                    AdData adData = new AdData(loader.getResponse().getAdInfo());
                    adData.setTouchTracker(touchTracker);
                    listener.onSuccess(adData);

                }


                @Override
                public void onGetAdFailed(Exception e) {
                    unregister();
                    listener.onFailed(e);

                }
            });
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            listener.onFailed(e);
        }
    }

    private void unregister() {
        // The null check covers an instance built without a dispatcher.
        if (dispatcher != null)
            dispatcher.removeListener(this);
    }

    @Keep
    public void getAd(int limit, final AdMutiRequestListener listener) {
        // Caps at 10: limit 25 starts 10 requests, while zero or a negative limit starts none, so
        // no callback fires at all.
        final int total = limit > 10 ? 10 : limit;

        final List<AdData> results = new ArrayList<AdData>();
        // A one-element array lets the anonymous listeners share and increment one count, since
        // captured locals must be effectively final.
        final int[] answered = {0};
        for (int j = 0; j < total; j++) {
            getAd(new SimpleAdRequestListener() {
                @Override
                public void onSuccess(AdData adData) {
                    answered[0]++;
                    results.add(adData);
                    // Completion depends on the number of answers, not successes: with total 3,
                    // two successes and one failure, whichever answer comes third ends the batch.
                    if (answered[0] == total) {
                        // Reached only from a success, so a full list means every request
                        // succeeded.
                        if (results.size() == total) {
                            listener.onAllSuccess(results);
                        } else {
                            listener.onPartSuccess(results);
                        }
                        listener.onComplete(results);
                    }
                }


                @Override
                public void onFailed(Exception e) {
                    answered[0]++;
                    // onFail fires only when every request failed, and onComplete is still called
                    // afterwards with the empty list; when some succeeded, it is a part success.
                    if (answered[0] == total && results.size() == 0) {
                        listener.onFail(e);
                    } else if (answered[0] == total) {
                        listener.onPartSuccess(results);
                    }
                    if (answered[0] == total) {
                        //失败了但是也回调给开发者
                        listener.onComplete(results);
                    }

                }
            });
        }

    }

    /**
     * Sets the loader that getAd uses; it must be called before getAd.
     */
    public void setLoader(AdLoader loader) {
        this.loader = loader;
    }

    /**
     * The same request object is handed to the loader on every getAd, and loadAd gives it a new
     * pvid each time.
     */
    public void setRequest(AdRequest request) {
        this.request = request;
    }

    /**
     * Attached to every AdData produced by a successful getAd.
     */
    public void setTouchTracker(TouchTracker tracker) {
        touchTracker = tracker;
    }

    private void release() {
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        release();
    }
}
