/*
 * Shared setup for the test classes. It clears config/ and the data folder, optionally writes a
 * config, starts DedicatedServer with a fixed IP, and waits until the mod reports that IP. After
 * that, tests read the mod's records through its web interface on the static port, using the JDK
 * HttpClient. Every wait is a poll of 100 tries at 50 ms, about five seconds, that fails the test
 * if the condition never holds. The port must be set before start and before any http call.
 */
package com.brivevan.servereye;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Stream;

import standin.DedicatedServer;

/**
 * Starts the stand-in dedicated server in the test's working folder and reads what it records at /api/events.
 */
final class ServerTestSupport {
    /**
     * The IP handed to DedicatedServer; events are expected to report it as serverIp.
     */
    static final String SERVER_IP = "127.0.0.2";
    /**
     * Relative to the working folder; the mod's local event files are looked for here.
     */
    static final Path DATA_DIR = Path.of("servereye-data");
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * Each test class sets this before start, and http reads it for every request.
     */
    static int port;

    /** Starts with config/servereye.json holding configJson, or with no config file when it is null. */
    static DedicatedServer start(String configJson) throws Exception {
        for (Path dir : new Path[]{Path.of("config"), DATA_DIR}) {
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Reverse order deletes children before their parent folders, so each folder
                    // is empty when it is deleted; failed deletes are ignored.
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        }
        if (configJson != null) {
            Files.createDirectories(Path.of("config"));
            Files.writeString(Path.of("config", "servereye.json"), configJson);
        }
        DedicatedServer host = new DedicatedServer(SERVER_IP);
        host.start();
        // The start is treated as finished once the server IP is no longer "unknown".
        await(() -> !ServerEye.INSTANCE.getServerInfoManager().getServerIp().equals("unknown"));
        return host;
    }

    static int freePort() throws IOException {
        // The socket is closed on return, so the port is only free at that moment and could be
        // taken before the server binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static HttpResponse<String> http(String method, String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .method(method, HttpRequest.BodyPublishers.noBody()).build();
        return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    }

    static Stream<JsonObject> events() throws Exception {
        return JsonParser.parseString(http("GET", "/api/events").body()).getAsJsonArray()
                .asList().stream().map(JsonElement::getAsJsonObject);
    }

    /** The newest event of the player and type, waiting up to five seconds for it. */
    static JsonObject awaitEvent(String player, String type) throws Exception {
        JsonObject[] found = new JsonObject[1];
        // The one-element array lets the lambda hand its result out; reduce((a, b) -> b) keeps the
        // last match, which is the newest given the oldest-first order.
        await(() -> (found[0] = events().filter(e -> e.get("player").getAsString().equals(player)
                && e.get("event").getAsString().equals(type)).reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }

    static JsonObject readJson(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            // Wrapped as unchecked so the method can be used inside stream lambdas.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike BooleanSupplier, this may throw checked exceptions, such as those from http.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(Condition condition) throws Exception {
        // An exception thrown by the condition ends the wait at once, without a retry.
        for (int i = 0; i < 100; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met within five seconds");
    }

    static boolean anyEvent(Predicate<JsonObject> predicate) throws Exception {
        return events().anyMatch(predicate);
    }
}
