/*
 * Fans out start, stop and destroy events to a set of lifecycle listeners, and is itself a
 * listener, so dispatchers can be chained. Each hidden lifecycle fragment owns one and forwards
 * its own callbacks here. Listeners sit in a HashSet, so a listener added twice is called once and
 * the call order is not fixed.
 */
package com.evrovan.feedads.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;

import java.util.HashSet;

public class LifecycleDispatcher implements LifecycleListener {

    private HashSet<LifecycleListener> listeners;

    public LifecycleDispatcher() {
        listeners = new HashSet<>();
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void bindActivity(Activity activity) {
        //向activity添加一个隐藏的fragment用以监控生命周期
        findOrAddFragment(activity.getFragmentManager());
    }

    /**
     * Looks up the hidden fragment by tag and adds one only if none is attached.
     * executePendingTransactions runs the add at once, so a second lookup in the same pass finds
     * it instead of adding a duplicate, and commitAllowingStateLoss lets the add go through even
     * after the activity has saved its state.
     */
    private LifecycleFragment findOrAddFragment(FragmentManager fm) {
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

    @Override
    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }
}
