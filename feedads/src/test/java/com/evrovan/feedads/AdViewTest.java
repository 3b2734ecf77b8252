/*
 * Drives AdView against a LocalAdServer created fresh for each test. A test first queues the
 * server's answers, then loads through load(), which waits on the main looper for the listener. It
 * then checks the shared result field, the AdView getters and the recorded requests. take()
 * returns the requests in the order they arrived, so a test takes the bid POST before it can look
 * at the impression or click GET.
 */
package com.evrovan.feedads;

import static com.evrovan.feedads.LocalAdServer.ad;
import static com.evrovan.feedads.LocalAdServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A real Robolectric activity, so a click can start WebViewActivity and the shadow records the
     * intent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private LocalAdServer server;
    /**
     * Set by the listener on the main looper; load clears it first, so waitFor sees only the
     * answer to that call.
     */
    private String result;

    private final AdOuterListener listener = new AdOuterListener() {
        @Override
        public void onGetAdSucc() {
            result = "succ";
        }

        @Override
        public void onGetAdFailed() {
            result = "failed";
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private AdView load(AdView adView, int templateId) throws Exception {
        AdRequest request = new AdRequest(context);
        // Plain http makes the SDK's fixed hosts go through the proxy properties that
        // LocalAdServer points at itself.
        request.setUseHttps(false);
        request.setPid("pid-1");
        request.addTemplates(templateId, 220, 140);
        result = null;
        // 0 means the request was accepted; the answer comes later through the listener.
        assertEquals(0, adView.getAd(request, listener));
        // If no answer comes within ten seconds, waitFor returns anyway and result stays null, so
        // the following asserts fail.
        waitFor(() -> result != null);
        return adView;
    }

    @Test
    public void loadsAnAdFromTheServer() throws Exception {
        server.answer(ad(101, "Title one"));
        AdView adView = load(new AdView(context), 101);

        assertEquals("succ", result);
        assertEquals("Title one", adView.getTitle());
        RecordedRequest request = server.take();
        // Through the proxy the request line holds the full URL, including the query.
        assertEquals("POST http://bid.adserver.example/ldsbid?dspsrc=common HTTP/1.1", request.getRequestLine());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("pid-1", body.getString("pid"));
        assertEquals(101, body.getJSONArray("templates").getJSONObject(0).getInt("tpl_id"));
        assertEquals(220, body.getJSONArray("templates").getJSONObject(0).getInt("img_w"));
        assertTrue(body.getJSONObject("envinfo").has("network"));
    }

    @Test
    public void retriesAFailedPostOnceThenAnswersAFreshCachedAdOfARequestedTemplate() throws Exception {
        // The first answer serves the first load. The second load's POST gets a 500 and its retry
        // another 500, which makes three requests and falls back to the cached ad. The two status
        // 3 answers serve the third and fourth loads.
        server.answer(ad(101, "Cached"), null, null, "{\"status\":3}", "{\"status\":3}");
        load(new AdView(context), 101);
        server.take();

        AdView adView = load(new AdView(context), 101);
        assertEquals("succ", result);
        assertEquals("Cached", adView.getTitle());
        assertEquals(3, server.server.getRequestCount());

        load(adView, 101);
        assertEquals("a non-zero status falls back to the cache", "Cached", adView.getTitle());
        // Status 3 again, but the cache holds only template 101, so this load fails and the title
        // is emptied.
        load(adView, 103);
        assertEquals("no cached ad of template 103", "failed", result);
        assertEquals("", adView.getTitle());
    }

    @Test
    public void failsWithNothingCachedAndRefusesANullRequest() throws Exception {
        // The POST and its single retry both get a 500, and with no cache the load fails after
        // exactly two requests.
        server.answer(null, null);
        AdView adView = load(new AdView(context), 101);
        assertEquals("failed", result);
        assertEquals(2, server.server.getRequestCount());
        // A null request is refused at once with -1 and sends nothing.
        assertEquals(-1, adView.getAd(null, listener));

        server.answer("{\"status\":0,\"adinfo\":[]}");
        load(adView, 101);
        assertEquals("failed", result);
        // A click after a failed load must not throw.
        adView.onAdClick(new View(context));
    }

    @Test
    public void aRequestReadsNoDeviceIdWithoutThePhoneRightAndSkipsUnsetLists() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted but the phone-state right is denied, so the request's imei must be
        // the empty string.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("", new AdRequest(context).toJson().getJSONObject("didinfo").getString("imei"));
        assertFalse(new EnvInfo().toJson().has("rtitle"));
    }

    @Test
    public void readsTheAdOnlyOnceItIsReady() throws Exception {
        AdView adView = new AdView(context);
        // Before any ad, a click does nothing, and the getters give 0, null and empty strings.
        adView.onAdClick(new View(context));
        assertEquals(0, adView.getTemplateid());
        assertNull(adView.getImglist());
        assertEquals("", adView.getTitle());
        assertEquals("", adView.getClient());

        server.answer(ad(102, "Three images"));
        load(adView, 102);
        assertEquals(102, adView.getTemplateid());
        assertEquals("http://img.example/1.png", adView.getImglist()[0]);
        assertEquals("Three images", adView.getTitle());
        assertEquals("client text", adView.getClient());
    }

    @Test
    public void reportsTheImpressionOnline() throws Exception {
        // The empty second answer serves the impression GET.
        server.answer(ad(101, "Shown"), "");
        AdView adView = load(new AdView(context), 101);
        server.take();
        adView.onAdImpression(new View(context));
        assertEquals("GET http://imp.example/i HTTP/1.1", server.take().getRequestLine());
    }

    @Test
    public void keepsAnOfflineImpressionUntilTheNetworkReturns() throws Exception {
        server.answer(ad(101, "Shown"), "");
        AdView adView = load(new AdView(context), 101);
        server.take();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the impression is held back; the request count stays at 1 until
        // the broadcast below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        adView.onAdImpression(new View(context));
        adView.onPause();

        NetWorkStateReceiver receiver = new NetWorkStateReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // A different AdView is registered, so the held impression is sent by the receiver path,
        // not by the view that recorded it.
        receiver.registerListener(new AdView(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, server.server.getRequestCount());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.server.getRequestCount() == 2);
        assertEquals("GET http://imp.example/i HTTP/1.1", server.take().getRequestLine());
    }

    @Test
    public void aGetThatFailsInTransportReportsTheFailure() throws Exception {
        // With the server down the GET fails in transport, which must reach onHttpGetFailed.
        server.shutdown();
        boolean[] failed = {false};
        HttpClient.get("http://imp.example/i", new AdView(context) {
            @Override
            public void onHttpGetFailed() {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
        assertTrue(failed[0]);
    }

    private static MotionEvent touch(int action, int x, int y) {
        // Down and event time 0 and no meta state; the asserted figures show the raw position
        // equals x and y here.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private String clickUrl(AdView adView) throws Exception {
        adView.onAdClick(new View(context));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void clickReportsAndOpensTheLandingPageWithTheTouchFigures() throws Exception {
        server.answer(ad(101, "Clicked"), "");
        AdView adView = load(new AdView(activity), 101);
        server.take();
        adView.setHideWebviewTopBar(true);
        adView.onTouch(null, touch(MotionEvent.ACTION_DOWN, 10, 20));
        // The second down replaces the first, so the URL carries 11,21 as the down position and mc
        // as the gap between the two downs.
        adView.onTouch(null, touch(MotionEvent.ACTION_DOWN, 11, 21));
        adView.onTouch(null, touch(MotionEvent.ACTION_UP, 30, 40));

        adView.onAdClick(new View(context));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // mc and the press time are whole seconds, so a second may tick over between two touches.
        assertTrue(intent.getStringExtra("url").matches("http://land\\.example/page\\?a=1&ml=1&mc=[01]&ma=[01],0,11,21,30,40,"
                + AdUtils.getScreenWidth(context) + "," + AdUtils.getScreenHeight(context)));
        // The setter above reaches the activity as an intent extra.
        assertTrue(intent.getBooleanExtra("hideWebviewTopBar", false));
        // The click report goes out as a GET after the landing page is opened.
        assertEquals("GET http://click.example/c HTTP/1.1", server.take().getRequestLine());
    }

    @Test
    public void touchesAndScrollsReachTheFiguresThroughAnAdListener() throws Exception {
        server.answer(ad(101, "Touched"), "");
        AdView adView = load(new AdView(activity), 101);
        AdListener adListener = new AdListener();
        adListener.registerListener(adView);
        ListView list = new ListView(context);
        // AdListener forwards these events to the registered AdView.
        adListener.onTouch(list, touch(MotionEvent.ACTION_DOWN, 5, 6));
        adListener.onTouch(list, touch(MotionEvent.ACTION_UP, 7, 8));
        adListener.onTouch(list, touch(MotionEvent.ACTION_UP, 9, 10));
        adListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        adListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);

        // One down gives mc the full epoch seconds, hence \d+. Two ups give ml=2 and the last up's
        // 9,10. Only the idle state counts, so the idle count is 1.
        assertTrue(clickUrl(adView).matches("http://land\\.example/page\\?a=1&ml=2&mc=\\d+&ma=[01],1,5,6,9,10,\\d+,\\d+"));
    }
}
