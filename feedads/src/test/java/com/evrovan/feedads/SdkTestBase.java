/*
 * Base for the AdClient API tests. Before each test it clears the SDK's static and singleton
 * fields by reflection, drops the default uncaught-exception handler and starts a server. It also
 * gives a listener that stores the one answer in adData or failure. load, awaitAnswer and network
 * build on that listener and on Robolectric shadows, and get and set reach private fields by their
 * declared names.
 */
package com.evrovan.feedads;

import static com.evrovan.feedads.LocalAdServer.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.feedads.adpage.DownloadManagerReceiver;
import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.AdRequestListener;
import com.evrovan.feedads.data.cache.AdCache;
import com.evrovan.feedads.data.net.HttpClient;
import com.evrovan.feedads.lifecycle.LifecycleManager;
import com.evrovan.feedads.log.LogCache;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The AdClient API's tests start from a new process's state: the SDK's singletons outlive
 * Robolectric's per-test application, so they are reset here, and each test has its own local ad
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected LocalAdServer server;
    protected AdData adData;
    /**
     * load clears both fields first, and awaitAnswer stops as soon as either one is set.
     */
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
        // Each reset names a field by its declared name, so a renamed SDK field makes every test
        // fail here with NoSuchFieldException rather than leaving state behind.
        app = RuntimeEnvironment.getApplication();
        set(AdClient.class, null, "isInit", false);
        set(AdCache.class, null, "instance", null);
        // Its pooled connections go to the last test's server, which the proxy settings no longer name.
        set(HttpClient.class, null, "client", null);
        set(NetWorkStateReceiver.class, NetWorkStateReceiver.getInstance(), "listeners", null);
        set(NetWorkStateReceiver.class, NetWorkStateReceiver.getInstance(), "registered", false);
        set(DownloadManagerReceiver.class, DownloadManagerReceiver.getInstance(), "registered", false);
        set(LogCache.class, LogCache.getInstance(), "pendingLogs", new HashSet<>());
        ((Collection<?>) get(LifecycleManager.class, LifecycleManager.getInstance(), "dispatchers")).clear();
        ((Collection<?>) get(LifecycleManager.class, LifecycleManager.getInstance(), "destroyListeners")).clear();
        // A handler installed during an earlier test in the same JVM would otherwise carry over.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Created after the resets; its constructor points the proxy properties at this server's
        // port.
        server = new LocalAdServer();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected AdClient client() {
        // Fixed pid and mid, so tests can check them in the request bodies.
        return AdClient.newClient(app).pid("pid-1").mid("mid-1").create();
    }

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads one ad for the activity through the client, with the server's next answer. */
    protected AdData load(AdClient client, Activity activity) throws Exception {
        adData = null;
        failure = null;
        // The answer arrives on the main looper, which awaitAnswer runs.
        client.with(activity).getAd(listener);
        awaitAnswer();
        // null when the load failed or timed out; failure then holds the exception, or stays null
        // on a timeout.
        return adData;
    }

    /** Sets the active network: a ConnectivityManager type, or -1 for none. */
    protected void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // For example, network(-1) means offline, and network(ConnectivityManager.TYPE_WIFI) means
        // a connected wifi network.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for one answer to the listener. */
    protected void awaitAnswer() throws InterruptedException {
        waitFor(() -> adData != null || failure != null);
    }

    protected static Object get(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField searches only the given class, not its superclasses; owner is null for
        // static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A primitive field takes its boxed value, such as false for a boolean flag; a value of
        // the wrong type throws IllegalArgumentException.
        field.set(owner, value);
    }
}
