package com.evrovan.feedads;

import static com.evrovan.feedads.LocalAdServer.ad;
import static com.evrovan.feedads.LocalAdServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalAdServer server;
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
        request.setUseHttps(false);
        request.setPid("pid-1");
        request.addTemplates(templateId, 220, 140);
        result = null;
        assertEquals(0, adView.getAd(request, listener));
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
        assertEquals("POST http://bid.adserver.example/ldsbid?dspsrc=common HTTP/1.1", request.getRequestLine());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("pid-1", body.getString("pid"));
        assertEquals(101, body.getJSONArray("templates").getJSONObject(0).getInt("tpl_id"));
        assertEquals(220, body.getJSONArray("templates").getJSONObject(0).getInt("img_w"));
        assertTrue(body.getJSONObject("envinfo").has("network"));
    }
}
