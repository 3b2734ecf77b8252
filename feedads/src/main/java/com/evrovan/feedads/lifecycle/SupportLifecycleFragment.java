/*
 * Support-library version of the headless lifecycle fragment: it registers its own dispatcher with
 * LifecycleManager on construction, forwards start, stop and destroy to it, and removes it on
 * destroy.
 */
package com.evrovan.feedads.lifecycle;

import android.support.v4.app.Fragment;

public class SupportLifecycleFragment extends Fragment {

    public static final String TAG = "FragmentTag";
    private LifecycleDispatcher dispatcher;

    public SupportLifecycleFragment() {
        dispatcher = new LifecycleDispatcher();
        LifecycleManager.getInstance().addDispatcher(dispatcher);
    }

    public LifecycleDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike the platform fragment, this one does not catch listener exceptions, so they reach
        // the fragment callback.
        dispatcher.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatcher.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //当activity回收后，将资源全部释放回收
        dispatcher.onDestroy();
        // Removal comes after the listeners are told, and fires LifecycleManager's destroy
        // listeners if this was the last dispatcher.
        LifecycleManager.getInstance().removeDispatcher(dispatcher);
    }
}
