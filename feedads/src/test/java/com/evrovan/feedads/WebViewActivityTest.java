/*
 * Robolectric tests of WebViewActivity, each of which starts the activity through open() and then
 * drives its webView and progressBar fields through their shadows. They check that the given URL
 * is loaded with mixed content never allowed, and that the top bar's button finishes the activity
 * or the bar is left out on request. They also check that chrome-client progress shows and hides
 * the bar, that the WebViewClient loads a followed link in place, and that back walks the page
 * history. The download listener is checked against the active network: an alert with no network,
 * a confirm dialog on mobile data, and an immediate DownloadManager request on Wi-Fi.
 */
package com.evrovan.feedads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "http://land.example/page?a=1&ml=0";

    /**
     * setup() runs the activity through create, start and resume, so its views exist and the first
     * page load has been issued before any test looks at them.
     */
    private WebViewActivity open(boolean hideTopBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("hideWebviewTopBar", hideTopBar);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The webView's parent is the container the tests index into; its child order depends on
     * whether the top bar was requested.
     */
    private ViewGroup root(WebViewActivity activity) {
        return (ViewGroup) activity.webView.getParent();
    }

    @Test
    public void showsTheTopBarWhoseButtonClosesThePage() {
        WebViewActivity activity = open(false);
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        // With the bar shown, its image button is the container's first child, and clicking it
        // must finish the activity.
        ImageButton back = (ImageButton) root(activity).getChildAt(0);
        assertNotNull("webview_top.png from the assets", back.getDrawable());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidesTheTopBarOnRequest() {
        WebViewActivity activity = open(true);
        // With the bar hidden, the progress bar moves up to index 0 and the container holds only
        // two views.
        assertEquals(activity.progressBar, root(activity).getChildAt(0));
        assertEquals(2, root(activity).getChildCount());
    }

    @Test
    public void progressBarFollowsThePageAndBackWalksTheHistory() {
        WebViewActivity activity = open(false);
        // The chrome client is called directly in place of a real page load: at 40 the bar shows
        // 40 and stays visible, and at 100 it is hidden.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // A true return means the client took the navigation over and loaded the link in the same
        // WebView, which the last loaded URL then confirms.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://land.example/next"));
        assertEquals("http://land.example/next", shadowOf(activity.webView).getLastLoadedUrl());

        // Back with history is consumed and calls goBack once; after canGoBack turns false, the
        // count staying at 1 shows no further goBack.
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    /** Starts a download on the given network (null: none) and tells how many the DownloadManager got. */
    private int download(WebViewActivity activity, NetworkInfo network) {
        // A null network info makes the device look offline to the activity.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // The listener gets an APK URL, a user agent, an empty content disposition, the
        // package-archive MIME type and a length of 10.
        listener.onDownloadStart("http://land.example/app.apk", "ua", "", "application/vnd.android.package-archive", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // This counts the requests the shadow DownloadManager received, so 0 means the listener
        // held the download back.
        return shadowOf(downloads).getRequestCount();
    }

    /**
     * Builds a connected, available NetworkInfo of the given type with subtype 0, so only the type
     * decides the branch taken.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void downloadWithNoNetworkSaysSo() {
        assertEquals(0, download(open(false), null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text is compared verbatim, so any change to the message breaks this test.
        assertEquals("您当前处于无网络环境，无法下载，请检查网络", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void downloadOnMobileDataAsksFirst() {
        WebViewActivity activity = open(false);
        assertEquals(0, download(activity, network(ConnectivityManager.TYPE_MOBILE)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前处于非WiFi网络环境，是否确认下载", shadowOf(dialog).getMessage().toString());
        // The positive button's work is run by idling the main looper, and only then is the
        // enqueued request counted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void downloadOnWifiStartsAtOnce() {
        assertEquals(1, download(open(false), network(ConnectivityManager.TYPE_WIFI)));
        // On Wi-Fi no dialog of any kind may appear.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
