package com.evrovan.feedads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local server for the tests of both parts. The JVM's proxy settings send the SDK's fixed http
 * hosts to it, and it gets the full URL in the request line.
 */
public class LocalAdServer {
    public final MockWebServer server = new MockWebServer();

    public LocalAdServer() throws IOException {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Queues one answer for each body; a null body is an HTTP 500. */
    public void answer(String... bodies) {
        for (String body : bodies) {
            server.enqueue(body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body));
        }
    }

    public RecordedRequest take() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** An answer of status 0 with one ad whose feedback URLs point at the named hosts. */
    public static String ad(int templateId, String title) {
        return "{\"status\":0,\"adinfo\":[{\"templateid\":" + templateId + ",\"title\":\"" + title + "\","
                + "\"imglist\":[\"http://img.example/1.png\"],\"client\":\"client text\","
                + "\"link\":\"http://land.example/page?a=1\",\"curl\":\"http://click.example/c\","
                + "\"iurl\":\"http://imp.example/i\",\"adid\":7}]}";
    }

    /** Runs the main looper, where the HTTP answers arrive, until done holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
