/*
 * Tests of AdClient's builder and its single-ad loading. Building a client installs CrashHandler
 * as the default handler and registers the network and download receivers, and building a second
 * one must not register them again. create() requires both pid and mid. getAd posts the pid, mid
 * and templates as JSON to the bid host and passes the parsed ad to the listener, for a plain
 * Activity and for a FragmentActivity alike.
 */
package com.evrovan.feedads.api;

import static com.evrovan.feedads.LocalAdServer.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.evrovan.feedads.NetWorkStateReceiver;
import com.evrovan.feedads.SdkTestBase;
import com.evrovan.feedads.adpage.DownloadManagerReceiver;
import com.evrovan.feedads.data.entity.request.EnvInfo;
import com.evrovan.feedads.log.CrashHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class AdClientTest extends SdkTestBase {

    @Test
    public void firstClientInstallsCrashHandlerAndReceiversOnce() {
        client();
        // A second client with other ids is built so the loop below can prove that the
        // registrations are not repeated.
        AdClient.newClient(app).pid("pid-2").mid("mid-2").create();

        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        int network = 0;
        int download = 0;
        // A registration is counted only when it is the singleton receiver and its filter carries
        // the expected actions; the download receiver must carry both actions in one filter.
        for (ShadowApplication.Wrapper wrapper : receivers) {
            if (wrapper.broadcastReceiver == NetWorkStateReceiver.getInstance()
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) network++;
            if (wrapper.broadcastReceiver == DownloadManagerReceiver.getInstance()
                    && wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && wrapper.intentFilter.hasAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)) download++;
        }
        assertEquals(1, network);
        assertEquals(1, download);
    }

    @Test
    public void pidAndMidAreRequired() {
        // Leaving out either id makes create() throw IllegalStateException, and fail() catches a
        // builder that accepts it.
        try {
            AdClient.newClient(app).mid("mid-1").create();
            fail("no pid");
        } catch (IllegalStateException expected) {
        }
        try {
            AdClient.newClient(app).pid("pid-1").create();
            fail("no mid");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void loadsOneAdForAnActivity() throws Exception {
        server.answer(ad(101, "Client ad"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        client().with(activity).getAd(listener);
        // Waits until the listener has been called; adData and failure hold what it received.
        awaitAnswer();

        assertEquals("Client ad", adData.getTitle());
        assertEquals("client text", adData.getClient());
        assertEquals(101, adData.getTemplateid());
        assertEquals("http://img.example/1.png", adData.getImglist()[0]);
        RecordedRequest request = server.take();
        // The bid is a POST to the primary bid host with dspsrc=common in the query.
        assertEquals("POST http://bid-primary.example/ldsbid?dspsrc=common HTTP/1.1", request.getRequestLine());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("pid-1", body.getString("pid"));
        assertEquals("mid-1", body.getString("mid"));
        JSONArray templates = body.getJSONArray("templates");
        assertEquals(1, templates.length());
        // The template entry is compared as exact JSON text, so key order matters: tpl_id 101,
        // img_w 220, img_h 140.
        assertEquals("{\"tpl_id\":101,\"img_w\":220,\"img_h\":140}", templates.getJSONObject(0).toString());
        // A list that was never set is left out of the JSON entirely rather than written as empty.
        assertFalse("an unset list is skipped", new EnvInfo().toJson().has("rtitle"));
    }

    @Test
    public void loadsOneAdForASupportActivityWithItsTemplates() throws Exception {
        server.answer(ad(103, "Big ad"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // addAdTemplate(103, 640, 320) sets the template that is sent, so the request below
        // carries img_w 640.
        AdClient.newClient(app).pid("pid-1").mid("mid-1").addAdTemplate(103, 640, 320).create()
                .with(activity).getAd(listener);
        awaitAnswer();

        assertNull(failure);
        assertEquals("Big ad", adData.getTitle());
        // Loading into a support activity adds exactly one fragment to its support fragment
        // manager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        JSONObject body = new JSONObject(server.take().getBody().readUtf8());
        assertEquals(640, body.getJSONArray("templates").getJSONObject(0).getInt("img_w"));
    }
}
