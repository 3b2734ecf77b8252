/*
 * Shows an ad landing page. onCreate builds a vertical layout with an optional top bar, a thin
 * horizontal progress bar and a WebView, sets up the WebView and loads the url extra. The starting
 * intent carries url and hideWebviewTopBar, the two extras AdView.onAdClick sets. Page, download
 * and navigation events go to helper objects created with this activity. The two dialog methods
 * ask the user to confirm a download on a non-Wi-Fi network and report that there is no network.
 */
package com.evrovan.feedads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewActivity extends Activity {

    private static final String LOG_TAG = "FeedAdsTagInWV";
    Context context;
    ProgressBar progressBar;

    WebView webView;

    private ImageButton topBarButton;
    private LinearLayout rootLayout;

    @Keep
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        topBarButton = new ImageButton(context);

        final Intent intent = getIntent();
        // The bar appears unless the extra is true. Its height is 8% of the screen height, for
        // example 160 px on a 2000 px screen, and taps go to BackButtonListener.
        if (!intent.getBooleanExtra("hideWebviewTopBar", false)) {
            topBarButton.setImageDrawable(AdUtils.loadAssetDrawable(context, "webview_top.png"));
            topBarButton.setScaleType(ImageView.ScaleType.FIT_START);
            topBarButton.setOnClickListener(new BackButtonListener(this));
            topBarButton.setBackgroundColor(Color.WHITE);
            rootLayout.addView(topBarButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(AdUtils.getScreenHeight(context) * 0.08)));
        }

        // style="?android:attr/progressBarStyleHorizontal" For Horizontal progress bar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height is 5 raw pixels, not density-scaled.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
        rootLayout.addView(progressBar);

        webView = new WebView(this);
        configureWebView(webView);

        // The URL is the landing page with the click stats already appended.
        String landingPage = intent.getStringExtra("url");
        Log.i(LOG_TAG, landingPage);
        webView.loadUrl(landingPage);

        // Added last with MATCH_PARENT height, so the WebView fills the space left below the bar
        // and the progress bar.
        rootLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setContentView(rootLayout);
    }

    /**
     * Perform any action when the Back button is pressed.
     */
    @Keep
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and consumes the key; only when there is no
        // history does default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
       }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set the Web view settings.
     */
    private void configureWebView(WebView webView) {
        // Sets up pinch zoom without on-screen controls, enables JavaScript and DOM storage, fits
        // pages to the screen width and uses single-window mode. From Lollipop on, mixed HTTP
        // content is blocked. The three handlers are attached last.
        webView.requestFocusFromTouch();    // Set focus

        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Set JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Set View
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // This call only reads the setting; the setter on the next line turns multiple windows
        // off.
        settings.supportMultipleWindows();
        settings.setSupportMultipleWindows(false);

        // Set Load
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setLoadsImagesAutomatically(true);

        // Enable database
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // HTTPS pages load no HTTP content
        }

        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setWebViewClient(new WebViewNavClient(this));
    }

    /**
     * Show a dialog asking for confirmation if user would like to download the file.
     *
     * @param context The application context
     * @param downloadManager The download manager
     * @param request The download request to manage
     */
    final void showDownloadConfirmDialog(Context context, DownloadManager downloadManager, DownloadManager.Request request) {
        // The positive button passes the download manager and request to DownloadConfirmListener,
        // while the negative button only dismisses. The dialog is built on the given context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("您当前处于非WiFi网络环境，是否确认下载");
        builder.setTitle("提示");

        builder.setPositiveButton("下载", new DownloadConfirmListener(this, downloadManager, request));
        builder.setNegativeButton("取消", new CancelClickListener(this));

        builder.create().show();
    }

    /**
     * Show a dialog alarm uses no network when download files.
     *
     * @param context The application context
     */
    void showNoNetworkDialog(Context context) {
        // The dialog has a single neutral button that only closes it, so nothing is downloaded.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("您当前处于无网络环境，无法下载，请检查网络");
        builder.setTitle("提示");

        builder.setNeutralButton("返回", new BackClickListener(this));

        builder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
