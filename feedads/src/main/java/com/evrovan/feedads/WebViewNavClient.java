package com.evrovan.feedads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the landing page in the same WebView, not in a browser.
 */
class WebViewNavClient extends WebViewClient {
    final WebViewActivity webViewActivity;

    WebViewNavClient(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Keep
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
