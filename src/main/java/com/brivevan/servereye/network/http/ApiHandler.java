/*
 * Serves the mod's web interface through the JDK's com.sun.net.httpserver: one handler returns
 * page files from the classpath, one returns the cached events, and one reports the cache status
 * and can run a cleanup on demand. All three answer through the shared send helpers. These set
 * Content-Type, send the status with the exact body length, and close the response stream, which
 * ends the exchange. A request method a handler does not accept gets a plain-text 405.
 */
package com.brivevan.servereye.network.http;

import com.brivevan.servereye.network.cache.EventCacheManager;
import com.brivevan.servereye.network.cleanup.CleanupManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class ApiHandler {
    private static final Gson GSON = new Gson();

    /**
     * The headers go out before the body, and the length passed here becomes Content-Length, so
     * the whole array must be written. For an empty array the JDK server treats length 0 as
     * chunked encoding, and the response still ends with zero bytes once the try block closes the
     * stream.
     */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves the files under web/ of the mod's jar; "/" is web/index.html.
     */
    public static class StaticFileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Only GET is served, so HEAD and every other method get 405.
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendText(exchange, 405, "Method Not Allowed");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            // Only the bare root is rewritten; for example "/app.js" is looked up as the resource
            // "/web/app.js".
            if (path.equals("/")) {
                path = "/index.html";
            }
            // A path containing ".." is never looked up: it takes the null branch and answers 404,
            // the same as a missing resource. Try-with-resources accepts null and simply skips the
            // close.
            try (InputStream in = path.contains("..") ? null : ApiHandler.class.getResourceAsStream("/web" + path)) {
                if (in == null) {
                    sendText(exchange, 404, "Not Found");
                    return;
                }
                // The type is guessed from the file extension alone; a name it does not know gets
                // application/octet-stream.
                String contentType = URLConnection.guessContentTypeFromName(path);
                // The whole file is read into memory before the headers are sent, because send
                // needs its length first.
                send(exchange, 200, contentType != null ? contentType : "application/octet-stream", in.readAllBytes());
            }
        }
    }

    /**
     * GET: the cached events as a JSON array.
     */
    public static class EventsApiHandler implements HttpHandler {
        private final EventCacheManager cacheManager;

        public EventsApiHandler(EventCacheManager cacheManager) {
            this.cacheManager = cacheManager;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendText(exchange, 405, "Method Not Allowed");
                return;
            }
            JsonArray events = new JsonArray();
            // Each cached event is added in the order getCached returns it. RulesTest shows that
            // order runs from oldest to newest.
            cacheManager.getCached().forEach(events::add);
            sendJson(exchange, events);
        }
    }

    /**
     * GET: the cache status; POST: cleans up now, then answers with the status.
     */
    public static class CleanupApiHandler implements HttpHandler {
        private final CleanupManager cleanupManager;
        private final EventCacheManager cacheManager;

        public CleanupApiHandler(CleanupManager cleanupManager, EventCacheManager cacheManager) {
            this.cleanupManager = cleanupManager;
            this.cacheManager = cacheManager;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // A POST runs the cleanup on the request thread before the status is read, so the
            // status it returns already reflects that cleanup.
            switch (exchange.getRequestMethod()) {
                case "GET" -> sendJson(exchange, cacheManager.getStatus());
                case "POST" -> {
                    cleanupManager.performCleanup();
                    sendJson(exchange, cacheManager.getStatus());
                }
                // Any method other than GET and POST, such as PUT, gets 405.
                default -> sendText(exchange, 405, "Method Not Allowed");
            }
        }
    }
}
