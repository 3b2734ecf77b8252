/*
 * Combines touch and network-change callbacks with ad impression, click and pause events, and
 * exposes the current ad's display fields.
 */
package com.evrovan.feedads;

import android.view.View;

interface AdViewInterface extends AdTouchListener,NetworkChangeListener{

    void onAdImpression(View adContainer);
    void onAdClick(View adContainer);

    void onPause();

    String getClient();
    int getTemplateid();
    String[] getImglist();
    String getTitle();
}
