/*
 * STAND-IN, not the real ad service (which is not rebuilt here). A plain HTTP server on this
 * machine that the JVM's proxy settings (http.proxyHost, http.proxyPort) point the SDK's fixed http
 * hosts at, so each request arrives with its full URL. It answers a bid request with the first ad of
 * standin-ads.txt (one ad a line) whose template is among the requested ones, with status 0, or with
 * status 1 and no ad when none is. The ads' iurl, curl and link point back at it. It answers and
 * prints every impression, click, landing-page and tracer request it gets.
 */
package com.evrovan.feedads.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInAdServer {
    private static final Pattern REQUESTED_TEMPLATE = Pattern.compile("\"tpl_id\"\\s*:\\s*(\\d+)");
    private static final Pattern AD_TEMPLATE = Pattern.compile("\"templateid\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final List<String> ads = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** Starts on the given port of the loopback address; 0 takes a free one. */
    public StandInAdServer(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInAdServer.class.getResourceAsStream("/standin-ads.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) ads.add(line.trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The request lines received so far. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        String body = read(exchange.getRequestBody());
        received.add(line);
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/ldsbid")) {
            String answer = bid(body);
            System.out.println("[stand-in ad server] " + line + " -> " + answer);
            reply(exchange, 200, "application/json", answer);
        } else if (path.endsWith("/imp") || path.endsWith("/click")) {
            System.out.println("[stand-in ad server] " + (path.endsWith("/imp") ? "impression: " : "click: ") + line);
            reply(exchange, 200, "text/plain", "");
        } else if (path.endsWith("/landing")) {
            System.out.println("[stand-in ad server] landing page: " + line);
            reply(exchange, 200, "text/html", "<html><body><h1>Stand-in landing page</h1></body></html>");
        } else if (path.endsWith("/tracer/sdk")) {
            System.out.println("[stand-in ad server] crash report: " + line + " " + body);
            reply(exchange, 200, "text/plain", "");
        } else {
            System.out.println("[stand-in ad server] not found: " + line);
            reply(exchange, 404, "text/plain", "");
        }
    }

    /** The first ad whose template was requested, or status 1 when there is none. */
    private String bid(String request) {
        Set<String> requested = new HashSet<>();
        Matcher templates = REQUESTED_TEMPLATE.matcher(request);
        while (templates.find()) {
            requested.add(templates.group(1));
        }
        for (String ad : ads) {
            Matcher template = AD_TEMPLATE.matcher(ad);
            if (template.find() && requested.contains(template.group(1))) {
                return "{\"status\":0,\"adinfo\":[" + ad + "]}";
            }
        }
        return "{\"status\":1,\"adinfo\":[]}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
