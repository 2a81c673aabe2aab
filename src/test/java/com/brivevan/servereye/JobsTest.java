/*
 * Checks each recording job end to end. Every test drives console verbs through host.handle and
 * then polls /api/events, the upload receiver, or the data folder for the result. One
 * DedicatedServer and one event cache are shared by all tests, so each test uses its own player
 * name to avoid seeing another test's events. The server is configured for local files, the
 * sensitive word "Secret", a cache of 500, and uploads to a receiver started here first. The stop
 * test is ordered last because it closes the web interface the other tests read.
 */
package com.brivevan.servereye;

import static com.brivevan.servereye.ServerTestSupport.anyEvent;
import static com.brivevan.servereye.ServerTestSupport.await;
import static com.brivevan.servereye.ServerTestSupport.awaitEvent;
import static com.brivevan.servereye.ServerTestSupport.http;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.DedicatedServer;

/**
 * Each job of the mod, driven through the stand-in server's console verbs, with an edited config.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {
    /**
     * The receiver appends from the HTTP server's threads while the test thread reads, hence a
     * copy-on-write list.
     */
    private static final List<JsonObject> uploads = new CopyOnWriteArrayList<>();
    private static HttpServer receiver;
    private static DedicatedServer host;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS pick a free port; the port actually chosen is read back from
        // getAddress() for the upload URL.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/receive", exchange -> {
            // Each body must be a JSON object; any other body throws inside the handler, and that
            // upload is not recorded.
            uploads.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject());
            // A length of -1 means the response has no body; close() then finishes the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        // The port is set before start because both the config text and ServerTestSupport.http use
        // it.
        ServerTestSupport.port = ServerTestSupport.freePort();
        host = ServerTestSupport.start("""
                {"web": {"webServerPort": %d, "saveToLocalFiles": true},
                 "chat": {"sensitiveWords": ["Secret"]},
                 "cleanup": {"maxCacheSize": 500},
                 "upload": {"enableRemoteUpload": true, "uploadUrl": "http://127.0.0.1:%d/receive"}}
                """.formatted(ServerTestSupport.port, receiver.getAddress().getPort()));
    }

    /**
     * Only the receiver is stopped here; the mod's server is stopped by stopClosesTheWebInterface.
     */
    @AfterAll
    static void stopReceiver() {
        receiver.stop(0);
    }

    @Test
    void joinRecordsGameModeAndDimension() throws Exception {
        host.handle("join ann");
        JsonObject details = awaitEvent("ann", "player_join").getAsJsonObject("details");
        assertEquals("survival", details.get("游戏模式").getAsString());
        assertEquals("minecraft:overworld", details.get("所在维度").getAsString());
    }

    @Test
    void leaveRecordsPlayTime() throws Exception {
        host.handle("join leo");
        // Sleeping 1.1 s makes the play time at least one second, so the expected "0…1…" text
        // holds only if leaving takes under two seconds.
        Thread.sleep(1100);
        host.handle("leave leo");
        assertEquals("0小时0分钟1秒", awaitEvent("leo", "player_leave").getAsJsonObject("details").get("在线时长").getAsString());
    }

    @Test
    void breakAndPlaceRecordBlockAndPosition() throws Exception {
        host.handle("join bea");
        // The bare id "dirt" is recorded with the "minecraft:" namespace, and the negative Y is
        // kept as given.
        host.handle("break bea dirt 3 -4 5");
        host.handle("place bea minecraft:stone 1 64 2");
        JsonObject broken = awaitEvent("bea", "block_break").getAsJsonObject("details");
        assertEquals("minecraft:dirt", broken.get("方块").getAsString());
        assertEquals("X: 3, Y: -4, Z: 5", broken.get("坐标").getAsString());
        JsonObject placed = awaitEvent("bea", "block_place").getAsJsonObject("details");
        assertEquals("minecraft:stone", placed.get("方块").getAsString());
        assertEquals("X: 1, Y: 64, Z: 2", placed.get("坐标").getAsString());
        assertEquals("minecraft:overworld", placed.get("维度").getAsString());
    }

    @Test
    void chatIsRecordedUnlessItHoldsASensitiveWord() throws Exception {
        host.handle("join cat");
        // "secret" matches the configured "Secret" without regard to case, so this message should
        // not be recorded.
        host.handle("chat cat this is a secret plan");
        host.handle("chat cat hello there");
        JsonObject details = awaitEvent("cat", "chat_message").getAsJsonObject("details");
        assertEquals("hello there", details.get("消息内容").getAsString());
        // "hello there" is 11 characters long, counting the space.
        assertEquals(11, details.get("字数").getAsInt());
        // This check runs after the later chat has been seen.
        assertFalse(anyEvent(e -> e.toString().contains("secret plan")));
    }

    @Test
    void gameModeChangeIsRecordedOnlyWhenTheModeChanges() throws Exception {
        host.handle("join gil");
        host.handle("gamemode gil creative");
        host.handle("gamemode gil creative");
        // The chat serves as a marker: once it is visible, the repeated gamemode verb has been
        // handled too.
        host.handle("chat gil done");
        awaitEvent("gil", "chat_message");
        JsonObject details = awaitEvent("gil", "游戏模式变更").getAsJsonObject("details");
        assertEquals("survival", details.get("变更前的游戏模式").getAsString());
        assertEquals("creative", details.get("变更后的游戏模式").getAsString());
        // Exactly one change event is expected, because the second switch from creative to
        // creative records nothing.
        assertEquals(1, ServerTestSupport.events().filter(e -> e.get("event").getAsString().equals("游戏模式变更")
                && e.get("player").getAsString().equals("gil")).count());
    }

    @Test
    void commandFeedbackCarriesTheClientMessageOfANonEnglishClientOnly() throws Exception {
        host.handle("join pat");
        // zoe joins with the client language zh_cn; pat sends no language and is expected to
        // report en_us.
        host.handle("join zoe zh_cn");
        host.handle("command pat gamemode adventure");
        host.handle("command zoe list");
        JsonObject plain = awaitEvent("pat", "command_execution").getAsJsonObject("details");
        assertEquals("gamemode", plain.get("指令").getAsString());
        assertEquals("adventure", plain.get("参数").getAsString());
        JsonObject plainFeedback = plain.getAsJsonArray("反馈消息").get(0).getAsJsonObject();
        assertEquals("en_us", plainFeedback.get("客户端语言").getAsString());
        assertEquals("Set own game mode to adventure", plainFeedback.get("源消息").getAsString());
        // An en_us client gets only the source message, with no separate client message.
        assertFalse(plainFeedback.has("客户端消息"));

        JsonObject modded = awaitEvent("zoe", "command_execution").getAsJsonObject("details");
        // "list" has no arguments, so the argument field holds the mod's placeholder text.
        assertEquals("无", modded.get("参数").getAsString());
        JsonObject moddedFeedback = modded.getAsJsonArray("反馈消息").get(0).getAsJsonObject();
        assertEquals("zh_cn", moddedFeedback.get("客户端语言").getAsString());
        // Only the presence and start of the client message are checked here, not its language.
        assertTrue(moddedFeedback.get("客户端消息").getAsString().startsWith("There are "));
    }

    @Test
    void clientLanguageFollowsReloadsAndSurvivesLeavingAndJoining() throws Exception {
        host.handle("join lin fr_fr");
        host.handle("language lin de_de");
        host.handle("leave lin");
        // Rejoining without a language must keep de_de, the language set by the last language
        // verb, rather than fall back.
        host.handle("join lin");
        host.handle("command lin list");
        JsonObject feedback = awaitEvent("lin", "command_execution").getAsJsonObject("details")
                .getAsJsonArray("反馈消息").get(0).getAsJsonObject();
        assertEquals("de_de", feedback.get("客户端语言").getAsString());
    }

    @Test
    void everyEventIsSavedAsAFileAndUploadedWithTheServerIp() throws Exception {
        host.handle("join fay");
        JsonObject event = awaitEvent("fay", "player_join");
        // serverIp is the address given to DedicatedServer in ServerTestSupport.
        assertEquals(ServerTestSupport.SERVER_IP, event.get("serverIp").getAsString());
        // Uploads happen off the test thread, so the test polls until fay's upload arrives.
        await(() -> uploads.stream().anyMatch(u -> u.get("player").getAsString().equals("fay")));
        JsonObject upload = uploads.stream().filter(u -> u.get("player").getAsString().equals("fay")).findFirst().orElseThrow();
        assertEquals(event.get("details"), upload.get("details"));
        assertEquals(ServerTestSupport.SERVER_IP, upload.get("serverIp").getAsString());
        try (Stream<Path> files = Files.list(ServerTestSupport.DATA_DIR)) {
            // Some file in the data folder must parse to exactly the event the API returned, with
            // every field equal.
            assertTrue(files.anyMatch(file -> ServerTestSupport.readJson(file).equals(event)));
        }
    }

    @Test
    void webInterfaceServesThePageAndTheCacheStatus() throws Exception {
        assertTrue(http("GET", "/").body().contains("/api/events"));
        JsonObject status = JsonParser.parseString(http("GET", "/api/cleanup").body()).getAsJsonObject();
        // The 500 comes from this class's config, not from the default of 1000.
        assertEquals(500, status.get("maxCacheSize").getAsInt());
        // POST runs a cleanup and still answers 200 with the status body.
        var cleaned = http("POST", "/api/cleanup");
        assertEquals(200, cleaned.statusCode());
        assertTrue(cleaned.body().contains("currentCacheSize"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopClosesTheWebInterface() {
        assertFalse(host.handle("stop"));
        // A refused connection on the web port shows that stop closed the web interface.
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", ServerTestSupport.port).close());
    }
}
