package com.evrovan.feedads.touch;

/**
 * The touch figures that a click sends with the landing page's URL.
 */
public class TouchInfo {
    /** touch-ups so far */
    public int ml;
    /** seconds between the last two touch-downs */
    public long mc;
    /** seconds from the last touch-down to its touch-up */
    public long touchTime;
    /** scroll states that came to rest */
    public int scrollIdleCount;
    /** raw positions of the last touch-down and touch-up */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
}
