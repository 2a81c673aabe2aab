/*
 * Separates event producers from storage and upload: record places events on a queue, and one
 * background task, started by start, takes each event and passes it first to the cache manager and
 * then to the uploader. shutdown interrupts that task to end its loop.
 */
package com.brivevan.servereye.network.process;

import com.brivevan.servereye.network.cache.EventCacheManager;
import com.brivevan.servereye.network.upload.Uploader;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Processor");

    private final BlockingQueue<EventMessage> queue;
    private final ExecutorService executor;
    private final EventCacheManager cacheManager;
    private final Uploader uploader;
    /**
     * Holds the last record time for each key, which is the player name and the event type joined
     * by a colon.
     */
    private final Map<String, Long> cooldownMap = new ConcurrentHashMap<>();
    private static final long COOLDOWN_MS = 0;

    public EventProcessor(BlockingQueue<EventMessage> queue,
                          EventCacheManager cacheManager,
                          Uploader uploader,ExecutorService executor) {
        this.queue = queue;
        this.cacheManager = cacheManager;
        this.uploader = uploader;
        this.executor = executor;
    }

    public void start() {
        executor.submit(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // The one-second timeout wakes the loop regularly, so an interrupt ends it
                    // even when no events arrive.
                    EventMessage event = queue.poll(1, TimeUnit.SECONDS);
                    if (event != null) {
                        cacheManager.processEvent(event);
                        uploader.uploadEvent(event);
                    }
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag makes the while condition false and ends the
                    // loop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Any other failure is logged, and the loop goes on to the next event.
                    LOGGER.error("事件处理异常", e);
                }
            }
        });
    }

    public void record(String player, String type, JsonObject details) {
        long now = System.currentTimeMillis();
        String key = player + ":" + type;
        Long last = cooldownMap.get(key);
        if (last != null && (now - last) < COOLDOWN_MS) return;
        cooldownMap.put(key, now);

        EventMessage msg = new EventMessage(player, type, details);
        // 队列已满时丢弃最旧的事件
        if (!queue.offer(msg)) {
            // Removes the queue head to make room, then retries the offer.
            queue.poll();
            queue.offer(msg);
            LOGGER.warn("事件队列已满，尝试替换事件: {} - {}", player, type);
        }
    }

    public void shutdown() {
        // Interrupts the consumer task; events still left in the queue are then not handled.
        executor.shutdownNow();
    }
}
