/*
 * Holds the manager and request that DownloadStartListener built on mobile data, so that download
 * starts only when the user confirms in the dialog.
 */
package com.evrovan.feedads;

import android.app.DownloadManager;
import android.content.DialogInterface;

/**
 * The confirm dialog's download button: it hands the request to the DownloadManager.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final WebViewActivity webViewActivity;
    final DownloadManager downloadManager;
    final DownloadManager.Request request;

    DownloadConfirmListener(WebViewActivity webViewActivity, DownloadManager downloadManager,
                            DownloadManager.Request request) {
        this.webViewActivity = webViewActivity;
        this.downloadManager = downloadManager;
        this.request = request;
    }

    @Keep
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is queued before the dialog closes, once for each confirm.
        downloadManager.enqueue(request);
        dialog.dismiss();
    }
}
