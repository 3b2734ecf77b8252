/*
 * One process-wide receiver that turns each broadcast into one network-state callback on every
 * registered listener. The network type is read from AdUtils when the broadcast arrives: Wi-Fi
 * calls onWifiState, an unknown type calls onNoNetworkState, and any other type calls
 * onDataNetState. The registered flag changes only through markRegistered and lets callers check
 * with isRegistered before registering with the system again.
 */
package com.evrovan.feedads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private static final NetWorkStateReceiver INSTANCE = new NetWorkStateReceiver();

    /**
     * Created on first use; adding does not check for duplicates, and null entries are skipped
     * when callbacks are sent.
     */
    private ArrayList listeners;

    private boolean registered;

    /**
     * The process-wide receiver that AdClient registers once for connectivity broadcasts.
     */
    public static NetWorkStateReceiver getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void markRegistered() {
        registered = true;
    }

    /**
     * Register a callback to be invoked when network state changed.
     *
     * @param netStateListener The NetworkChangeListener to register
     */
    public void registerListener(NetworkChangeListener netStateListener) {
        if (null == listeners) {
            listeners = new ArrayList();
        }
        listeners.add(netStateListener);
    }

    /**
     * <p>And unsubscribe network state callback invoked when network state changed.
     * </p>
     *
     * @param netStateListener The NetworkChangeListener to unregister
     */
    public void unregisterListener(NetworkChangeListener netStateListener) {
        // Creating the list here means unregistering before any registration does not fail on
        // null.
        if (null == listeners) {
            listeners = new ArrayList();
        }
        listeners.remove(netStateListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listeners, the network type is not even looked up.
        if (null == listeners || listeners.size() <= 0) return;

        NetworkType type = AdUtils.getNetworkType(context);
        if (NetworkType.NET_WIFI == type) {
            for (Object obj : listeners) {
                NetworkChangeListener listener = (NetworkChangeListener) obj;
                if (listener != null)
                    listener.onWifiState();
            }
        } else if (NetworkType.NET_UNKNOWN == type) {
            for (Object obj : listeners) {
                NetworkChangeListener listener = (NetworkChangeListener) obj;
                if (listener != null)
                    listener.onNoNetworkState();
            }
        } else {
            for (Object obj : listeners) {
                NetworkChangeListener listener = (NetworkChangeListener) obj;
                if (listener != null)
                    listener.onDataNetState();
            }
        }
    }
}
