/*
 * Integer template ids 101 to 104 for the small-image, three-image, big-image and banner ad
 * layouts.
 */
package com.evrovan.feedads;

@Keep
public class AdTemplate {
    /**
     * 小图模板
     */
    public final static int SMALL_IMG_TPL_ID = 101;
    /**
     * 三小图模板
     */
    public final static int THREE_IMG_TPL_ID = 102;
    /**
     * 大图模板
     */
    public final static int BIG_IMG_TPL_ID = 103;
    /**
     * 幕布模板
     */
    public final static int BANNER_TPL_ID = 104;
}
