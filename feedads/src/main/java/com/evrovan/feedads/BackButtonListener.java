package com.evrovan.feedads;

import android.view.View;

/**
 * The top bar's back button: it closes the landing page.
 */
class BackButtonListener implements View.OnClickListener {
    final WebViewActivity webViewActivity;

    BackButtonListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Keep
    @Override
    public void onClick(View v) {
        webViewActivity.finish();
    }
}
