/*
 * Callbacks for the three connectivity states: Wi-Fi, mobile data and no network.
 */
package com.evrovan.feedads;

public interface NetworkChangeListener {
    void onWifiState();
    void onDataNetState();
    void onNoNetworkState();
}
