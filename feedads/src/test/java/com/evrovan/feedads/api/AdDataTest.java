/*
 * Tests of AdData's click and impression paths. A click starts WebViewActivity with the top bar
 * shown and a URL built from the ad's link, or from a fallback page when the ad has none.
 * Parameters recording the client's touches, scroll state and screen size are appended to that
 * URL. An impression sends a GET to the ad's impression URL, sends nothing for an empty one, and
 * closes the response so the connection goes back to OkHttp's pool.
 */
package com.evrovan.feedads.api;

import static com.evrovan.feedads.LocalAdServer.ad;
import static com.evrovan.feedads.LocalAdServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.SdkTestBase;
import com.evrovan.feedads.WebViewActivity;
import com.evrovan.feedads.data.net.HttpClient;

import org.junit.Test;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class AdDataTest extends SdkTestBase {

    /**
     * Clicks the ad and returns the url extra of the started activity; the extra's default of true
     * makes the assertion require an explicit false.
     */
    private String clickUrl(AdData data, Activity activity) {
        data.onAdClick(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("hideWebviewTopBar", true));
        return intent.getStringExtra("url");
    }

    @Test
    public void clickOpensTheLandingPageWithTheTouchFigures() throws Exception {
        server.answer(ad(101, "Click me"));
        Activity activity = activity();
        AdData data = load(client(), activity);
        // With no touches the link gains ml=0, mc=0 and six zeros; for a 480 by 800 screen the
        // result ends "ma=0,0,0,0,0,0,480,800".
        assertEquals("http://land.example/page?a=1&ml=0&mc=0&ma=0,0,0,0,0,0,"
                + AdUtils.getScreenWidth(app) + "," + AdUtils.getScreenHeight(app), clickUrl(data, activity));
    }

    @Test
    public void anAdWithoutALinkOpensTheFallbackPageWithTheFigures() throws Exception {
        // Removing the link field from the answer sends the click to the fallback page, with the
        // same parameters following "?&".
        server.answer(ad(101, "No link").replace("\"link\":\"http://land.example/page?a=1\",", ""));
        Activity activity = activity();
        AdData data = load(client(), activity);
        assertTrue(clickUrl(data, activity).startsWith("http://wap.adhost.example/?&ml=0&mc=0&ma="));
    }

    @Test
    public void theClientsTouchesAndScrollsChangeTheFigures() throws Exception {
        server.answer(ad(101, "Touch me"));
        Activity activity = activity();
        AdClient client = client();
        AdData data = load(client, activity);
        View view = new View(activity);
        // A down at (12,34) and an up at (56,78), then an idle scroll, turn ml to 1 and put
        // 12,34,56,78 into ma after its first two fields.
        client.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        client.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 56, 78, 0));
        client.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The press time is in whole seconds, so a second may tick over between the two touches.
        assertTrue(clickUrl(data, activity).matches("http://land\\.example/page\\?a=1&ml=1&mc=\\d+&ma=[01],1,12,34,56,78,\\d+,\\d+"));
    }

    @Test
    public void impressionIsReportedOnlineAndAnEmptyUrlSendsNothing() throws Exception {
        // The three answers are an ad whose impression URL is emptied, a normal ad, and "ok" for
        // the one impression expected.
        server.answer(ad(101, "No url").replace("http://imp.example/i", ""), ad(101, "Seen"), "ok");
        Activity activity = activity();
        AdClient client = client();
        AdData noUrl = load(client, activity);
        AdData seen = load(client, activity);
        // Both bid requests are taken off first, so the next request taken must be the impression.
        server.take();
        server.take();

        noUrl.onAdImpression(activity);
        seen.onAdImpression(activity);
        assertEquals("GET http://imp.example/i HTTP/1.1", server.take().getRequestLine());
        // Three requests in all, two bids and one impression, prove the empty URL sent nothing.
        assertEquals(3, server.server.getRequestCount());
        // Reads the static field "client" of HttpClient to reach the OkHttp pool the SDK uses.
        ConnectionPool pool = ((OkHttpClient) get(HttpClient.class, null, "client")).connectionPool();
        // Polls until every pooled connection is idle, which happens only once the impression's
        // response has been closed.
        waitFor(() -> pool.idleConnectionCount() == pool.connectionCount());
        assertEquals("the impression's answer is closed", pool.connectionCount(), pool.idleConnectionCount());
    }
}
