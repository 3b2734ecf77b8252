/*
 * Tests of CrashHandler, which a client installs in front of the default uncaught-exception
 * handler that was there before. A crash thrown from SDK code is first saved to the cache file,
 * then posted as a form to the tracer endpoint and dropped from the file once the post succeeds.
 * Offline, the crash stays on file until a connectivity broadcast, and a failed resend keeps it
 * there. In every case the crash is handed on to the earlier handler. A crash whose stack holds
 * only other code goes straight to that handler, and nothing is posted.
 */
package com.evrovan.feedads.log;

import static com.evrovan.feedads.LocalAdServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.feedads.FileCache;
import com.evrovan.feedads.SdkTestBase;
import com.evrovan.feedads.api.AdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class CrashHandlerTest extends SdkTestBase {
    /**
     * Everything the earlier handler received, so the tests can check the crash is passed on
     * exactly once.
     */
    private final List<Throwable> previous = new ArrayList<>();

    /**
     * The recording handler must be installed before client(), so CrashHandler sees it as the
     * earlier handler; getTitle() on an AdData built from null then throws inside SDK code.
     */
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

    /** How many crash logs the cache file holds. */
    private int cachedLogs() {
        // Reads the cached crash logs as a Set; no file means zero.
        Set<?> logs = (Set<?>) FileCache.loadObject(new File(app.getFilesDir(), "SogouCache/CacheLog").getPath());
        return logs == null ? 0 : logs.size();
    }

    @Test
    public void anSdkCrashIsPostedToTheTracerThenHandedOn() throws Exception {
        server.answer("");
        Throwable crash = crash();
        // The log is already on file when the handler returns, before the post completes.
        assertEquals("kept on file, as the process ends at once", 1, cachedLogs());
        RecordedRequest request = server.take();
        assertEquals("POST http://input.theta.adhost.example/tracer/sdk HTTP/1.1", request.getRequestLine());
        String form = request.getBody().readUtf8();
        // The form begins with the pid, mid and SDK version and carries the exception class, code
        // 101 and the stack.
        assertTrue(form, form.contains("pid=pid-1&mid=mid-1&sdkVersion=2.3.3"));
        assertTrue(form, form.contains("&type=java.lang.NullPointerException&code=101&stack="));
        assertEquals(1, previous.size());
        assertSame(crash, previous.get(0));
        // After a successful post, the log is dropped from the file.
        waitFor(() -> cachedLogs() == 0);
        assertEquals("dropped once posted", 0, cachedLogs());
    }

    @Test
    public void anSdkCrashIsCachedOfflineAndKeptWhenItsResendFails() throws Exception {
        // Offline, the crash is cached and handed on, but nothing is sent.
        network(-1);
        crash();
        assertEquals(1, cachedLogs());
        assertEquals(0, server.server.getRequestCount());
        assertEquals(1, previous.size());

        // A null answer makes the resend fail, so the log must still be on file afterwards.
        server.answer((String) null);
        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.server.getRequestCount() == 1 && cachedLogs() == 1);
        assertEquals(1, server.server.getRequestCount());
        assertEquals(1, cachedLogs());
    }

    @Test
    public void anotherCodesCrashGoesOnlyToThePreviousHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
        client();
        RuntimeException other = new RuntimeException("host");
        // The only stack frame is outside the SDK, so the handler passes the exception on without
        // posting it.
        other.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.host.App", "run", "App.java", 1)});
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), other);
        assertSame(other, previous.get(0));
        assertEquals(0, server.server.getRequestCount());
    }
}
