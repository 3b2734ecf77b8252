/*
 * Package-private contract for receiving view touch events and list scroll-state changes, as
 * forwarded by AdListener.
 */
package com.evrovan.feedads;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

interface AdTouchListener {
    void onTouch(View v, MotionEvent event);

    void onScrollStateChanged(AbsListView absListView, int scrollState);
}
