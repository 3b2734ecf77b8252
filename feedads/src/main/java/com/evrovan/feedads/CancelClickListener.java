/*
 * Handles the cancel button of the download confirmation dialog by dismissing it, which starts no
 * download. It keeps a reference to the creating activity.
 */
package com.evrovan.feedads;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final WebViewActivity webViewActivity;

    CancelClickListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Keep
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
