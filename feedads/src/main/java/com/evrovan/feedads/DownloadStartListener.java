/*
 * The request is built in full before the network is checked, so on mobile data the same request
 * can go to the confirm dialog and be queued later by DownloadConfirmListener. With no network it
 * is built and then dropped.
 */
package com.evrovan.feedads;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * A download from the landing page: with no network it says so, on mobile data it asks first, on
 * Wi-Fi it goes to the DownloadManager at once.
 */
class DownloadStartListener implements DownloadListener {
    final WebViewActivity webViewActivity;

    DownloadStartListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Keep
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        DownloadManager downloadManager = (DownloadManager) webViewActivity.getSystemService(Context.DOWNLOAD_SERVICE);

        NetworkType type = AdUtils.getNetworkType(webViewActivity);
        if (NetworkType.NET_UNKNOWN == type) {
            webViewActivity.showNoNetworkDialog(webViewActivity);
        } else if (NetworkType.NET_WIFI == type) {
            downloadManager.enqueue(request);
        } else {
            webViewActivity.showDownloadConfirmDialog(webViewActivity, downloadManager, request);
        }
    }
}
