/*
 * Owns the background machinery behind event recording: a bounded queue, an EventProcessor that
 * drains it on a single-thread executor, a local cache, an uploader, scheduled cleanup and an
 * optional web server. The constructor publishes itself as INSTANCE, builds the parts in
 * dependency order and starts what the config enables. recordEvent passes each event to the
 * processor, and shutdown stops cleanup, the processor and the web server before the shared
 * scheduler.
 */
package com.brivevan.servereye.network;

import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.network.cache.EventCacheManager;
import com.brivevan.servereye.network.cleanup.CleanupManager;
import com.brivevan.servereye.network.http.ServerEyeHttpServer;
import com.brivevan.servereye.network.process.EventMessage;
import com.brivevan.servereye.network.process.EventProcessor;
import com.brivevan.servereye.network.upload.Uploader;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkManager {
    public static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Network");
    /**
     * Static handle set by the constructor and used by the mixins; it is null until a
     * NetworkManager is constructed, and a later construction replaces it.
     */
    public static NetworkManager INSTANCE;

    private final ScheduledExecutorService scheduler;
    private final ExecutorService queueExecutor;
    private final BlockingQueue<EventMessage> eventQueue;

    private final EventCacheManager cacheManager;
    private final Uploader uploader;
    private final EventProcessor processor;
    private final CleanupManager cleanupManager;
    private final ServerEyeHttpServer httpServer;

    private final Path dataDir;

    @Getter
    private volatile boolean isShutdown = false;

    public NetworkManager() {
        INSTANCE = this;
        ModConfig config = ModConfig.get();

        this.dataDir = Paths.get("servereye-data");
        // Two threads shared by the web server and the auto-cleanup schedule.
        this.scheduler = Executors.newScheduledThreadPool(2);
        this.queueExecutor = Executors.newSingleThreadExecutor();
        // Capacity 10000 bounds the memory held by waiting events; EventProcessor.record decides
        // what happens when the queue is full.
        this.eventQueue = new LinkedBlockingQueue<>(10000);

        this.cacheManager = new EventCacheManager(dataDir);
        this.uploader = new Uploader();

        this.processor = new EventProcessor(eventQueue, cacheManager, uploader, queueExecutor);

        this.cleanupManager = new CleanupManager(cacheManager, dataDir);
        this.httpServer = new ServerEyeHttpServer(scheduler, cacheManager, cleanupManager);

        // A failure is logged instead of escaping the constructor; local storage has its own catch
        // so that its failure still lets the web server and processor start.
        try {
            if (config.web.saveToLocalFiles) {
                try {
                    cacheManager.prepareLocalStorage();
                } catch (Exception e) {
                    LOGGER.error("创建本地数据目录失败", e);
                }
            }

            if (config.web.enableLocalWebInterface) {
                httpServer.startIfDedicatedServer(config.web.webServerPort);
            }

            // Starts whatever the storage and web settings are, but it and the cleanup schedule
            // are skipped if starting the web server throws, since that exception jumps to the
            // outer catch.
            processor.start();
            if (config.cleanup.enableAutoCleanup) {
                cleanupManager.scheduleAutoCleanup(scheduler);
            }
        } catch (Exception e) {
            LOGGER.error("初始化 NetworkManager 失败", e);
        }
    }

    public void recordEvent(String playerName, String eventType, JsonObject details) {
        processor.record(playerName, eventType, details);
    }

    public void shutdown() {
        // Volatile and set first, so other threads read true while the parts are being stopped.
        isShutdown = true;

        cleanupManager.shutdown();
        processor.shutdown();
        httpServer.shutdown();

        // The scheduler goes last because the web server and cleanup were given it; queueExecutor
        // was handed to the processor, whose shutdown runs earlier.
        scheduler.shutdown();
        LOGGER.info("NetworkManager 已关闭");
    }
}
