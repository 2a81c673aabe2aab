/*
 * Checks the rules behind the jobs: cache limits, the age cutoff, file naming, merging of command
 * feedback, the sensitive-word filter, language fallback, and when the web interface starts. The
 * mod runs with a cache of 3, a cleanup every 0.0005 h (0.0005 × 3600 = 1.8 s), a maximum age of
 * 0.00001 days (× 86400 = 0.864 s), and en_gb as the default language. Tests that poll the running
 * server use ServerTestSupport. Most other tests build their own EventCacheManager on a JUnit
 * temporary folder, so they do not touch the server's cache.
 */
package com.brivevan.servereye;

import static com.brivevan.servereye.ServerTestSupport.anyEvent;
import static com.brivevan.servereye.ServerTestSupport.await;
import static com.brivevan.servereye.ServerTestSupport.awaitEvent;
import static com.brivevan.servereye.ServerTestSupport.http;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivevan.servereye.components.PlayerClientLanguageComponent;
import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.event.EventDetailsFactory;
import com.brivevan.servereye.network.cache.EventCacheManager;
import com.brivevan.servereye.network.cleanup.CleanupManager;
import com.brivevan.servereye.network.http.ServerEyeHttpServer;
import com.brivevan.servereye.network.process.EventMessage;
import com.brivevan.servereye.util.CommandUtil;
import com.brivevan.servereye.util.PlayerLanguageManager;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DedicatedServer;

/**
 * The rules the jobs rest on, with the mod started on a config that cleans up every 1.8 s.
 */
class RulesTest {
    private static DedicatedServer host;
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        ServerTestSupport.port = ServerTestSupport.freePort();
        host = ServerTestSupport.start("""
                {"web": {"webServerPort": %d, "saveToLocalFiles": true},
                 "base": {"defaultLanguage": "en_gb"},
                 "chat": {"sensitiveWords": ["Secret", ""]},
                 "cleanup": {"maxCacheSize": 3, "cleanupIntervalHours": 0.0005, "maxEventAgeDays": 0.00001}}
                """.formatted(ServerTestSupport.port));
    }

    @Test
    void scheduledCleanupRemovesOldEventsAndTheirFiles() throws Exception {
        host.handle("join olga");
        JsonObject event = awaitEvent("olga", "player_join");
        // The event file is named by the epoch milliseconds of the event's timestamp plus ".json".
        Path file = ServerTestSupport.DATA_DIR.resolve(Instant.parse(event.get("timestamp").getAsString()).toEpochMilli() + ".json");
        assertTrue(Files.exists(file));
        // The event is older than 0.864 s by the next 1.8 s cleanup, so both it and its file
        // should be gone well within the five-second wait.
        await(() -> !anyEvent(e -> e.get("player").getAsString().equals("olga")) && !Files.exists(file));
    }

    @Test
    void cacheKeepsTheNewestEventsUpToMaxCacheSize() throws IOException {
        EventCacheManager cache = new EventCacheManager(dir);
        cache.prepareLocalStorage();
        for (int i = 0; i < 5; i++) {
            cache.processEvent(new EventMessage("p" + i, "chat_message", new JsonObject()));
        }
        // The configured limit of 3 keeps the three newest of p0…p4, oldest first, so p0 and p1
        // are dropped.
        assertEquals(List.of("p2", "p3", "p4"), players(cache));
    }

    @Test
    void eventsOfTheSameMillisecondEachGetTheirFile() throws IOException {
        EventCacheManager cache = new EventCacheManager(dir);
        JsonObject longer = EventDetailsFactory.createChatDetails("a message longer than the other event");
        EventMessage first;
        EventMessage second;
        do {
            first = new EventMessage("ann", "chat_message", longer);
            second = new EventMessage("bob", "player_join", new JsonObject());
        } while (first.timestamp != second.timestamp);
        cache.processEvent(first);
        cache.processEvent(second);
        try (Stream<Path> files = Files.list(dir)) {
            // Two distinct players read back means two separate files were written; neither
            // overwrote the other.
            assertEquals(Set.of("ann", "bob"), files.map(file -> ServerTestSupport.readJson(file).get("player").getAsString()).collect(Collectors.toSet()));
        }
    }

    @Test
    void cleanOldRemovesEventsOlderThanTheCutoff() throws Exception {
        EventCacheManager cache = new EventCacheManager(dir);
        cache.processEvent(new EventMessage("old", "chat_message", new JsonObject()));
        // The 5 ms pause puts the cutoff strictly after "old" and at or before "new", so exactly
        // one event is removed.
        Thread.sleep(5);
        long cutoff = System.currentTimeMillis();
        cache.processEvent(new EventMessage("new", "chat_message", new JsonObject()));
        assertEquals(1, cache.cleanOld(cutoff));
        assertEquals(List.of("new"), players(cache));
    }

    @Test
    void cleanFilesGoesByTheTimestampInTheFileName() throws IOException {
        for (String name : new String[]{"1000.json", "3000.json", "notes.json"}) {
            Files.writeString(dir.resolve(name), "{}");
        }
        // Files whose names give a timestamp below 2000 are deleted: 1000.json goes, 3000.json
        // stays, and notes.json has no numeric name, so it stays as well.
        assertEquals(1, new EventCacheManager(dir).cleanFiles(2000));
        try (Stream<Path> files = Files.list(dir)) {
            assertEquals(Set.of("3000.json", "notes.json"), files.map(f -> f.getFileName().toString()).collect(Collectors.toSet()));
        }
    }

    @Test
    void feedbacksWithOneTimestampAreMergedAndMixedOnesKept() {
        JsonObject first = feedback("a", "甲", 5);
        JsonObject second = feedback("b", null, 5);
        List<JsonObject> merged = CommandUtil.mergeSameTimestampFeedbacks(List.of(first, second));
        assertEquals(1, merged.size());
        // Both feedbacks have timestamp 5, so they merge into one. The source messages are joined
        // with "\n", and the client message comes from the one that had it.
        assertEquals("a\nb", merged.getFirst().get("源消息").getAsString());
        assertEquals("甲", merged.getFirst().get("客户端消息").getAsString());
        assertEquals(5, merged.getFirst().get("时间戳").getAsLong());

        List<JsonObject> mixed = List.of(first, feedback("c", null, 6));
        // With two different timestamps (5 and 6) the same list instance comes back, not a copy.
        assertSame(mixed, CommandUtil.mergeSameTimestampFeedbacks(mixed));
        assertTrue(CommandUtil.mergeSameTimestampFeedbacks(List.of()).isEmpty());
    }

    @Test
    void sensitiveWordsMatchInAnyCaseAndAnEmptyWordMatchesNothing() {
        // "SECRET" matches the configured "Secret" in any case, and the empty configured word does
        // not make "nothing to hide" match.
        assertTrue(EventDetailsFactory.containsSensitiveWords("my SECRET plan"));
        assertFalse(EventDetailsFactory.containsSensitiveWords("nothing to hide"));
        // ModConfig is shared with the running server, so the filter is switched back on in
        // finally even if the assertion fails.
        ModConfig.get().chat.enableSensitiveWordFilter = false;
        try {
            assertFalse(EventDetailsFactory.containsSensitiveWords("my secret plan"));
        } finally {
            ModConfig.get().chat.enableSensitiveWordFilter = true;
        }
    }

    @Test
    void languageFallsBackToTheConfiguredDefaultUntilTheClientSendsOne() {
        class_3222 player = new class_3222("lia", UUID.randomUUID(), null);
        // A new player that has never sent a language gets the configured default, en_gb.
        assertEquals("en_gb", PlayerLanguageManager.getPlayerLanguage(player));
        assertEquals("en_gb", PlayerLanguageManager.getValidLanguage(null, "client"));
        PlayerClientLanguageComponent.get(player).setLanguage("zh_cn");
        assertEquals("zh_cn", PlayerLanguageManager.getPlayerLanguage(player));
        // Asking with an empty language returns the player's stored zh_cn; "Server" gives the
        // default en_gb; an explicit code such as ja_jp passes through unchanged.
        assertEquals("zh_cn", PlayerLanguageManager.getValidLanguage(player, ""));
        assertEquals("en_gb", PlayerLanguageManager.getValidLanguage(player, "Server"));
        assertEquals("ja_jp", PlayerLanguageManager.getValidLanguage(player, "ja_jp"));
    }

    @Test
    void apiAnswersNotFoundAndMethodNotAllowed() throws Exception {
        assertEquals(404, http("GET", "/missing.html").statusCode());
        // DELETE on events and PUT on cleanup both fall to their handler's 405 branch.
        assertEquals(405, http("DELETE", "/api/events").statusCode());
        assertEquals(405, http("PUT", "/api/cleanup").statusCode());
    }

    @Test
    void webInterfaceStartsOnlyOnADedicatedServerAndOnTheNextFreePort() throws Exception {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        EventCacheManager cache = new EventCacheManager(dir);
        ServerEyeHttpServer web = new ServerEyeHttpServer(executor, cache, new CleanupManager(cache, dir));
        try (ServerSocket taken = new ServerSocket(0)) {
            // The server is expected to move to the port one above the busy one it was asked for.
            int next = taken.getLocalPort() + 1;
            FabricLoader.getInstance().setEnvironmentType(EnvType.CLIENT);
            web.startIfDedicatedServer(taken.getLocalPort());
            // With the loader set to CLIENT nothing is started, so connecting to the next port is
            // refused.
            assertThrows(IOException.class, () -> new Socket("127.0.0.1", next).close());
            FabricLoader.getInstance().setEnvironmentType(EnvType.SERVER);
            web.startIfDedicatedServer(taken.getLocalPort());
            new Socket("127.0.0.1", next).close();
        } finally {
            // Shutting down in finally frees the port and the thread even when an assertion fails.
            web.shutdown();
            executor.shutdown();
        }
    }

    /**
     * Lists the player of each cached event, in cache order.
     */
    private static List<String> players(EventCacheManager cache) {
        return cache.getCached().stream().map(e -> e.get("player").getAsString()).toList();
    }

    /**
     * Builds a feedback object with the fields the mod's feedbacks carry; the client message is
     * added only when it is not null.
     */
    private static JsonObject feedback(String source, String client, long timestamp) {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("源消息", source);
        feedback.addProperty("客户端语言", "zh_cn");
        if (client != null) {
            feedback.addProperty("客户端消息", client);
        }
        feedback.addProperty("时间戳", timestamp);
        return feedback;
    }
}
