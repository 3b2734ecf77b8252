/*
 * Tests of the SDK's offline cache. When the last activity is destroyed, the cache files are
 * written to disk, and later loads that fail or return a non-zero status fall back to a cached ad
 * of a matching template. Impressions and logs made while offline are held back, and a
 * connectivity broadcast after the network returns sends them both.
 */
package com.evrovan.feedads.data.cache;

import static com.evrovan.feedads.LocalAdServer.ad;
import static com.evrovan.feedads.LocalAdServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.feedads.SdkTestBase;
import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.data.entity.LogEntity;
import com.evrovan.feedads.data.net.HttpClient;
import com.evrovan.feedads.log.LogCache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class AdCacheTest extends SdkTestBase {

    @Test
    public void theLastScreensEndWritesTheCacheThatLaterFailedLoadsUse() throws Exception {
        // The answers are consumed in order: an ad, two failed answers for one load, then a status
        // 2 for each of the next two loads.
        server.answer(ad(101, "Kept"), null, null, "{\"status\":2}", "{\"status\":2}");
        AdClient client = client();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AdData kept = load(client, first.get());
        // Going offline before the impression makes the SDK keep it instead of sending it.
        network(-1);
        kept.onAdImpression(first.get());
        // Pausing, stopping and destroying the only activity is what triggers the cache files to
        // be written.
        first.pause().stop().destroy();

        File dir = new File(app.getFilesDir(), "SogouCache");
        assertTrue(new File(dir, "FeedbackCacheFile").exists());
        assertTrue(new File(dir, "1").exists());

        network(ConnectivityManager.TYPE_MOBILE);
        Activity second = activity();
        assertEquals("a post that fails twice", "Kept", load(client, second).getTitle());
        // One bid plus two attempts of the failing load make three requests, so a failed post is
        // retried once before the cache is used.
        assertEquals(3, server.server.getRequestCount());
        assertEquals("a non-zero status", "Kept", load(client, second).getTitle());
        // This client asks only for template 104, gets the second status 2 answer, and finds
        // nothing in the cache because the kept ad is of template 101.
        AdData other = load(AdClient.newClient(app).pid("p").mid("m").addAdTemplate(104, 1, 1).create(), second);
        assertNull("no cached ad of template 104", other);
    }

    @Test
    public void networkBackSendsTheKeptImpressionsAndCachedLogs() throws Exception {
        // The ad, then an impression answer that drops its connection, then two empty answers for
        // the resends after the network returns.
        server.answer(ad(101, "Offline"));
        // The server drops the online impression's connection after answering, as an idle server does.
        server.server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        server.answer("", "");
        Activity activity = activity();
        AdData data = load(client(), activity);
        server.take();
        data.onAdImpression(activity);
        assertEquals("GET http://imp.example/i HTTP/1.1", server.take().getRequestLine());
        ConnectionPool pool = ((OkHttpClient) get(HttpClient.class, null, "client")).connectionPool();
        // Waits until the dropped connection has left the pool, so the resends later open fresh
        // connections.
        waitFor(() -> pool.idleConnectionCount() == pool.connectionCount());
        network(-1);
        data.onAdImpression(activity);
        LogEntity log = new LogEntity();
        log.stack = "at com.evrovan.feedads.Example";
        LogCache.getInstance().sendOrCache(log, true);
        // Offline, neither the second impression nor the log reaches the server, so only the first
        // bid and the first impression have been counted.
        assertEquals(2, server.server.getRequestCount());

        network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast on Wi-Fi makes the network receiver send both held-back
        // items.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.server.getRequestCount() == 4);
        assertEquals("the kept impression and the log are both sent", 4, server.server.getRequestCount());
        // The two resends may arrive in either order, so they are compared as a set.
        Set<String> lines = new HashSet<>();
        lines.add(server.take().getRequestLine());
        lines.add(server.take().getRequestLine());
        assertTrue(lines.toString(), lines.contains("GET http://imp.example/i HTTP/1.1"));
        assertTrue(lines.toString(), lines.contains("POST http://input.theta.adhost.example/tracer/sdk HTTP/1.1"));
    }
}
