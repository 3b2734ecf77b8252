/*
 * Keeps a list of AdTouchListener objects and passes each touch and scroll-state event to every
 * registered listener, in the order they were added. The list is created on first use. Adding does
 * not check for duplicates, so a listener added twice gets each event twice.
 */
package com.evrovan.feedads;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

@Keep
public class AdListener {
    private ArrayList adListeners;

    public void registerListener(AdTouchListener adTouchListener) {
        if (null == adListeners) {
            adListeners = new ArrayList();
        }
        adListeners.add(adTouchListener);
    }

    /**
     * Creates the list when it is still null, so removing before any registration leaves an empty
     * list instead of failing; remove drops only one occurrence.
     */
    public void unregisterListener(AdTouchListener adTouchListener) {
        if (null == adListeners) {
            adListeners = new ArrayList();
        }
        adListeners.remove(adTouchListener);
    }

    public void onTouch(View v, MotionEvent event) {
        if (null == adListeners || 0 == adListeners.size()) return;

        for (Object obj : adListeners) {
            AdTouchListener touchListener = (AdTouchListener) obj;
            touchListener.onTouch(v, event);
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (null == adListeners || 0 == adListeners.size()) return;

        for (Object obj : adListeners) {
            AdTouchListener touchListener = (AdTouchListener) obj;
            touchListener.onScrollStateChanged(absListView, scrollState);
        }
    }
}
