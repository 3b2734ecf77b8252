package com.evrovan.feedads;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Moves the page's progress bar with the load and hides it once the page is loaded.
 */
class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity webViewActivity;

    WebViewChromeClient(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Keep
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webViewActivity.progressBar.setProgress(newProgress);
        webViewActivity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }
}
