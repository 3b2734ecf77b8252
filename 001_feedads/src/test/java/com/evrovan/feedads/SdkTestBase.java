package com.evrovan.feedads;

import static com.evrovan.feedads.LocalAdServer.waitFor;

import android.app.Application;

import com.evrovan.feedads.adpage.DownloadManagerReceiver;
import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.AdRequestListener;
import com.evrovan.feedads.data.cache.AdCache;
import com.evrovan.feedads.lifecycle.LifecycleManager;
import com.evrovan.feedads.log.LogCache;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Part 001's tests start from a new process's state: the SDK's singletons outlive Robolectric's
 * per-test application, so they are reset here, and each test has its own local ad server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected LocalAdServer server;
    protected AdData adData;
    protected Exception failure;

    protected final AdRequestListener listener = new AdRequestListener() {
        @Override
        public void onSuccess(AdData data) {
            adData = data;
        }

        @Override
        public void onFailed(Exception e) {
            failure = e;
        }
    };

    @Before
    public void resetSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        set(AdClient.class, null, "isInit", false);
        set(AdCache.class, null, "instance", null);
        set(NetWorkStateReceiver.class, NetWorkStateReceiver.getInstance(), "listeners", null);
        set(NetWorkStateReceiver.class, NetWorkStateReceiver.getInstance(), "registered", false);
        set(DownloadManagerReceiver.class, DownloadManagerReceiver.getInstance(), "registered", false);
        set(LogCache.class, LogCache.getInstance(), "pendingLogs", new HashSet<>());
        ((Collection<?>) get(LifecycleManager.class, LifecycleManager.getInstance(), "dispatchers")).clear();
        ((Collection<?>) get(LifecycleManager.class, LifecycleManager.getInstance(), "destroyListeners")).clear();
        server = new LocalAdServer();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected AdClient client() {
        return AdClient.newClient(app).pid("pid-1").mid("mid-1").create();
    }

    /** Waits for one answer to the listener. */
    protected void awaitAnswer() throws InterruptedException {
        waitFor(() -> adData != null || failure != null);
    }

    protected static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
