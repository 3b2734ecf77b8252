/*
 * Handles the button of the no-network dialog by dismissing it. It keeps a reference to the
 * WebViewActivity that created it.
 */
package com.evrovan.feedads;

import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener {
    final WebViewActivity webViewActivity;

    BackClickListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Keep
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
