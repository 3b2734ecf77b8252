package com.evrovan.feedads.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrovan.feedads.SdkTestBase;
import com.evrovan.feedads.api.AdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class CrashHandlerTest extends SdkTestBase {
    private final List<Throwable> previous = new ArrayList<>();

    private Throwable crash() {
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
        client();
        try {
            new AdData(null).getTitle();
        } catch (NullPointerException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return e;
        }
        throw new AssertionError("no crash");
    }

    @Test
    public void anSdkCrashIsPostedToTheTracerThenHandedOn() throws Exception {
        server.answer("");
        Throwable crash = crash();
        RecordedRequest request = server.take();
        assertEquals("POST http://input.theta.adhost.example/tracer/sdk HTTP/1.1", request.getRequestLine());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("pid=pid-1&mid=mid-1&sdkVersion=2.3.3"));
        assertTrue(form, form.contains("&type=java.lang.NullPointerException&code=101&stack="));
        assertEquals(1, previous.size());
        assertSame(crash, previous.get(0));
    }

    @Test
    public void anSdkCrashIsCachedOffline() throws Exception {
        network(-1);
        crash();
        assertTrue(new File(app.getFilesDir(), "SogouCache/CacheLog").exists());
        assertEquals(0, server.server.getRequestCount());
        assertEquals(1, previous.size());
    }

    @Test
    public void anotherCodesCrashGoesOnlyToThePreviousHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
        client();
        RuntimeException other = new RuntimeException("host");
        other.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.host.App", "run", "App.java", 1)});
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), other);
        assertSame(other, previous.get(0));
        assertEquals(0, server.server.getRequestCount());
    }
}
