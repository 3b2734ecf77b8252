/*
 * Fills one shared TouchInfo from the touch and scroll events it is given. A down stores its
 * position and the seconds since the previous down. An up counts itself, stores its position and
 * the seconds since the last down. Scroll changes count only the moves into the idle state.
 */
package com.evrovan.feedads.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the touch figures of the host's ad views, as the host hands on their touches and scrolls.
 */
public class TouchTracker {
    public TouchInfo info = new TouchInfo();
    private long downTime;
    private long lastDownTime;

    public void onTouch(View view, MotionEvent event) {
        // Whole seconds, so a press shorter than a second gives touchTime 0.
        long now = System.currentTimeMillis() / 1000L;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                info.downX = (int) event.getRawX();
                info.downY = (int) event.getRawY();
                downTime = now;
                // On the first down lastDownTime is still 0, so mc becomes the full epoch seconds,
                // not a gap.
                info.mc = now - lastDownTime;
                lastDownTime = now;
                break;
            case MotionEvent.ACTION_UP:
                info.ml++;
                info.upX = (int) event.getRawX();
                info.upY = (int) event.getRawY();
                info.touchTime = now - downTime;
                break;
            default:
                break;
        }
    }

    public void onScrollStateChanged(View view, int scrollState) {
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            info.scrollIdleCount++;
        }
    }
}
