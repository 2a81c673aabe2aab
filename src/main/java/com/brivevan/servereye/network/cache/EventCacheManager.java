/*
 * Turns queued events into JSON records, keeps the newest of them in a bounded in-memory list and,
 * when the config enables it, writes each one to its own JSON file named by its millisecond
 * timestamp. getCached and getStatus report on the in-memory list, while cleanOld and cleanFiles
 * prune memory and disk against a cutoff in epoch milliseconds. prepareLocalStorage should run
 * before any file is written, since the writes do not create the directory.
 */
package com.brivevan.servereye.network.cache;

import com.brivevan.servereye.ServerEye;
import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.network.process.EventMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventCacheManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Cache");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Insertion order is oldest first, so trimming from the front drops the oldest records; the
     * synchronized wrapper lets several threads share the list.
     */
    private final List<JsonObject> cache = Collections.synchronizedList(new ArrayList<>());
    private final Path dataDir;

    public EventCacheManager(Path dataDir) {
        this.dataDir = dataDir;
    }

    public void prepareLocalStorage() throws IOException {
        Files.createDirectories(dataDir);
    }

    public void processEvent(EventMessage event) {
        JsonObject json = new JsonObject();
        // Stored as an ISO-8601 UTC instant string, which cleanOld and getStatus parse back with
        // Instant.parse.
        json.addProperty("timestamp", DateTimeFormatter.ISO_INSTANT.format(
                Instant.ofEpochMilli(event.timestamp)));
        json.addProperty("player", event.playerName);
        json.addProperty("event", event.eventType);
        json.add("details", event.details);
        json.addProperty("serverIp", ServerEye.INSTANCE.getServerInfoManager().getServerIp());

        cache.add(json);
        // Only one entry is dropped per add, which holds the size at the limit once it is reached;
        // a lowered limit is brought down by the loop in cleanOld.
        if (cache.size() > ModConfig.get().cleanup.maxCacheSize) {
            cache.removeFirst();
        }

        if (ModConfig.get().web.saveToLocalFiles) {
            try {
                // Events of one millisecond each get a file: a later one takes the next free millisecond.
                long fileTimestamp = event.timestamp;
                while (Files.exists(dataDir.resolve(fileTimestamp + ".json"))) {
                    fileTimestamp++;
                }
                // A failed write is only logged, and the event stays in the in-memory list.
                Files.writeString(dataDir.resolve(fileTimestamp + ".json"), GSON.toJson(json), StandardCharsets.UTF_8, StandardOpenOption.CREATE);
            } catch (Exception e) {
                LOGGER.error("保存本地事件失败", e);
            }
        }
    }

    public List<JsonObject> getCached() {
        // Returns a snapshot copy, so callers can iterate without holding the list's lock; the
        // JsonObject elements are shared, not copied.
        return new ArrayList<>(cache);
    }

    public JsonObject getStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("currentCacheSize", cache.size());
        status.addProperty("maxCacheSize", ModConfig.get().cleanup.maxCacheSize);

        // The first element is the oldest, so its age is what gets reported; the key is left out
        // entirely when the list is empty.
        if (!cache.isEmpty()) {
            try {
                String ts = cache.getFirst().get("timestamp").getAsString();
                long age = System.currentTimeMillis() - Instant.parse(ts).toEpochMilli();
                // A day is 86,400,000 ms, so an age of 129,600,000 ms gives 1.5; the rounding
                // keeps two decimals, turning 1.23456 into 1.23.
                double days = age / (1000.0 * 60 * 60 * 24);
                status.addProperty("oldestEventAgeDays", Math.round(days * 100.0) / 100.0);
            } catch (Exception e) {
                // -1 marks a first record whose timestamp could not be read.
                status.addProperty("oldestEventAgeDays", -1);
            }
        }
        return status;
    }

    public int cleanOld(long cutoff) {
        // Holding the list's own lock makes the before-count, the filtering and the trimming one
        // atomic step, so adds from other threads cannot skew the returned count.
        synchronized (cache) {
            int original = cache.size();
            cache.removeIf(e -> {
                try {
                    // Records whose timestamp cannot be parsed are kept, not removed.
                    return Instant.parse(e.get("timestamp").getAsString()).toEpochMilli() < cutoff;
                } catch (Exception ex) {
                    return false;
                }
            });
            while (cache.size() > ModConfig.get().cleanup.maxCacheSize) {
                cache.removeFirst();
            }
            // The count covers removals by age and by the size limit together.
            return original - cache.size();
        }
    }

    public int cleanFiles(long cutoff) {
        // A missing directory means nothing was saved, so zero is returned without listing.
        if (!Files.exists(dataDir)) return 0;
        // A lambda cannot change a local int, so the counter is an AtomicInteger.
        AtomicInteger count = new AtomicInteger();
        try (Stream<Path> files = Files.list(dataDir)) {
            files.filter(p -> p.getFileName().toString().endsWith(".json")).forEach(f -> {
                String fileName = f.getFileName().toString();
                try {
                    // Strips the five-character ".json" suffix, so "12345.json" parses to 12345; a
                    // name bumped by a collision is compared using its bumped value.
                    long ts = Long.parseLong(fileName.substring(0, fileName.length() - 5));
                    if (ts < cutoff) {
                        Files.delete(f);
                        count.getAndIncrement();
                    }
                } catch (NumberFormatException e) {
                    LOGGER.warn("文件名不符合时间戳格式，跳过: {}", fileName);
                } catch (IOException e) {
                    LOGGER.error("删除文件失败: {}", fileName, e);
                }
            });
        } catch (IOException e) {
            LOGGER.error("本地文件清理失败", e);
        }
        return count.get();
    }
}
