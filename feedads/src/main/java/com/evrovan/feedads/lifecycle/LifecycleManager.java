/*
 * Process-wide, eagerly created registry of live lifecycle dispatchers and of destroy listeners.
 * Each hidden fragment registers its dispatcher when it is constructed and removes it on destroy;
 * when a removal leaves no dispatchers, every destroy listener is called. The request-helper
 * methods find or attach the hidden fragment on an activity and hand its dispatcher to a new
 * AdRequestManager.
 */
package com.evrovan.feedads.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

import com.evrovan.feedads.data.net.AdRequestManager;

import java.util.HashSet;

public class LifecycleManager {

    private static LifecycleManager INSTANCE = new LifecycleManager();
    private HashSet<LifecycleDispatcher> dispatchers;
    private HashSet<DestroyListener> destroyListeners;

    public void addDispatcher(LifecycleDispatcher dispatcher) {
        dispatchers.add(dispatcher);
    }

    /**
     * With two activities' fragments registered, destroying one leaves one and nothing fires;
     * destroying the other empties the set and calls every destroy listener. Listeners stay
     * registered, so they fire again each time the count drops back to zero.
     */
    public void removeDispatcher(LifecycleDispatcher dispatcher) {
        dispatchers.remove(dispatcher);
        if (dispatchers.size() == 0) {
            for (DestroyListener listener : destroyListeners) {
                listener.onDestroy();
            }
        }
    }

    public void addDestroyListener(DestroyListener listener) {
        destroyListeners.add(listener);
    }

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    private LifecycleManager() {
        dispatchers = new HashSet<>();
        destroyListeners = new HashSet<>();
    }

    /**
     * A new AdRequestManager is made on each call, but all of them on the same activity share that
     * one fragment's dispatcher.
     */
    public AdRequestManager getRequestHelper(Activity activity) {
        LifecycleFragment fragment = findOrAddFragment(activity.getFragmentManager());
        return new AdRequestManager(fragment.getDispatcher());
    }

    public AdRequestManager getSupportRequestHelper(FragmentActivity activity){
        SupportLifecycleFragment fragment = findOrAddFragment(activity.getSupportFragmentManager());
        return new AdRequestManager(fragment.getDispatcher());
    }

    /**
     * 向activity添加一个隐藏的fragment用以监控生命周期
     */
    private LifecycleFragment findOrAddFragment(FragmentManager fm) {
        // The pending add runs at once, so the fragment exists and a later lookup by tag finds it
        // instead of adding another.
        LifecycleFragment fragment = (LifecycleFragment) fm.findFragmentByTag(LifecycleFragment.TAG);
        if (fragment == null) {
            fragment = new LifecycleFragment();
            fm.beginTransaction().add(fragment, LifecycleFragment.TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    private SupportLifecycleFragment findOrAddFragment(android.support.v4.app.FragmentManager fm) {
        SupportLifecycleFragment fragment = (SupportLifecycleFragment) fm.findFragmentByTag(SupportLifecycleFragment.TAG);
        if (fragment == null) {
            fragment = new SupportLifecycleFragment();
            fm.beginTransaction().add(fragment, SupportLifecycleFragment.TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }
}
