package com.evrovan.feedads.example;

import com.evrovan.feedads.stubs.StandInAdServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host's part: starts the stand-in ad server on a free port, points the JVM's proxy settings at
 * it, runs the example app's activities under Robolectric (ExampleRun), then prints what the server
 * received.
 */
public class ExampleLauncher {
    /** Each activity's bid and impression, and the AdView's click report (AdData sends none). */
    private static final int EXPECTED_REQUESTS = 5;

    public static void main(String[] args) throws Exception {
        StandInAdServer server = new StandInAdServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("Stand-in ad server on 127.0.0.1:" + server.getPort());

        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        long end = System.currentTimeMillis() + 10000;
        while (server.received().size() < EXPECTED_REQUESTS && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("The stand-in ad server received:");
        for (String line : server.received()) {
            System.out.println("  " + line);
        }
        server.stop();
        System.exit(result.wasSuccessful() && server.received().size() >= EXPECTED_REQUESTS ? 0 : 1);
    }
}
