/*
 * Headless fragment that turns its own start, stop and destroy callbacks into calls on its
 * dispatcher, which it registers with LifecycleManager as soon as it is constructed.
 */
package com.evrovan.feedads.lifecycle;

import android.app.Fragment;

import com.evrovan.feedads.util.Logger;

public class LifecycleFragment extends Fragment {

    public static final String TAG = "FragmentTag";
    private LifecycleDispatcher dispatcher;

    public LifecycleFragment() {
        dispatcher = new LifecycleDispatcher();
        LifecycleManager.getInstance().addDispatcher(dispatcher);
    }

    public LifecycleDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listener exceptions are caught and only their message is logged, so a failing listener
        // does not break the fragment's lifecycle.
        try {
            dispatcher.onStart();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            dispatcher.onStop();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            //当activity回收后，将资源全部释放回收
            dispatcher.onDestroy();
            // Listeners get onDestroy before the dispatcher is removed; removing the last
            // dispatcher triggers LifecycleManager's destroy listeners.
            LifecycleManager.getInstance().removeDispatcher(dispatcher);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
