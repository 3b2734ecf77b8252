/*
 * Single teardown callback, called by LifecycleManager and by lifecycle dispatchers.
 */
package com.evrovan.feedads.lifecycle;

public interface DestroyListener {
    void onDestroy();
}
