/*
 * Adds start and stop to the destroy callback, for code that follows a hidden fragment's
 * lifecycle.
 */
package com.evrovan.feedads.lifecycle;

public interface LifecycleListener extends DestroyListener {

    void onStart();

    void onStop();
}
