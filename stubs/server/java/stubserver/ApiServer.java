/*
 * Stand-in for the portal's API server, http://api.govportal.example/gov_app/ (net/NetAccess.java, net/Method.java),
 * and for the other hosts the app names: html/detail pages, the verify-code image and pictures loaded by URL.
 * It runs in-process on a free port of 127.0.0.1; tests point the JVM's http.proxyHost/http.proxyPort at it, so
 * every plain-HTTP request arrives with an absolute URI and is routed by its path (after /gov_app/), whatever
 * the host. State is kept in memory (Portal), seeded from stubserver/seed.json on the classpath.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern IMAGE = Pattern.compile(
            "(?i).*(\\.(png|jpe?g|gif|bmp|webp)|/(images?|img|pics?|uploads?)/.+)$");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Portal portal;

    private ApiServer(HttpServer server, ExecutorService executor, Portal portal) {
        this.server = server;
        this.executor = executor;
        this.portal = portal;
    }

    /** Starts a server with fresh state on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        Portal portal;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json")) {
            portal = new Portal(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("cannot read stubserver/seed.json", e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        ApiServer api = new ApiServer(server, executor, portal);
        server.createContext("/", api::handle);
        server.setExecutor(executor);
        server.start();
        return api;
    }

    /** Starts a server and makes it the JVM's HTTP proxy, so the app's own URLs reach it. */
    public static ApiServer startAsProxy() throws IOException {
        ApiServer api = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        System.clearProperty("http.nonProxyHosts");
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The code the last verify-code image showed for this token (null: for requests without a token). */
    public String verifyCode(String token) {
        return portal.verifyCode(token);
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = start();
        System.out.println("stub API server on 127.0.0.1:" + api.port() + " (use it as the HTTP proxy)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Portal.Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            int at = path.indexOf("/gov_app/");
            Portal.Reply api = at < 0 ? null
                    : portal.handle(exchange.getRequestMethod(), path.substring(at + 9), params(exchange));
            if (api != null) {
                reply = api;
            } else if (IMAGE.matcher(path).matches()) {
                reply = new Portal.Reply(200, "image/png", Png.picture(path));
            } else {
                reply = Portal.Reply.html(404, "404", "<p>Not Found</p>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Portal.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Query-string and form parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(body.toString(StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
