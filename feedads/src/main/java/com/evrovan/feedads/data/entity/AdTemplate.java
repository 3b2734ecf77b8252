/*
 * Holds the four template id constants, 101 to 104, that requests and cached ads use to name an ad
 * layout; TemplateId is an empty marker annotation.
 */
package com.evrovan.feedads.data.entity;

import com.evrovan.feedads.Keep;

@Keep
public class AdTemplate {

    public @interface TemplateId{}
    // template id = 101
    public static final int SMALL_IMG_TPL_ID = 101;

    // template id = 102
    public static final int THREE_IMG_TPL_ID = 102;

    // template id = 103
    public static final int BIG_IMG_TPL_ID = 103;
    
    // template id = 104
    public static final int BANNER_TPL_ID = 104;
}
