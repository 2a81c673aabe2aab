/*
 * Periodically removes events older than a configured age from the in-memory cache, and also from
 * the saved JSON files when both local saving and file cleanup are enabled. scheduleAutoCleanup
 * arms the repeating task on a caller-supplied executor, and shutdown cancels it.
 */
package com.brivevan.servereye.network.cleanup;

import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.network.cache.EventCacheManager;

import java.nio.file.Path;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanupManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Cleanup");
    private final EventCacheManager cacheManager;
    private final Path dataDir;
    private ScheduledFuture<?> scheduledTask;

    public CleanupManager(EventCacheManager cacheManager, Path dataDir) {
        this.cacheManager = cacheManager;
        this.dataDir = dataDir;
    }

    public void scheduleAutoCleanup(ScheduledExecutorService executor) {
        ModConfig config = ModConfig.get();
        // Hours become milliseconds, truncated: 0.5 hours gives 1,800,000 ms, and a value that
        // truncates to zero makes scheduleAtFixedRate throw IllegalArgumentException.
        long intervalMs = (long) (config.cleanup.cleanupIntervalHours * 3_600_000.0);

        // The first run comes one full interval after scheduling; exceptions are caught here
        // because one that escaped would stop all later runs.
        this.scheduledTask = executor.scheduleAtFixedRate(() -> {
            try {
                performCleanup();
            } catch (Exception e) {
                LOGGER.error("定时清理失败", e);
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);

        LOGGER.info("已启动定时清理任务，间隔 {} 小时", config.cleanup.cleanupIntervalHours);
    }

    public void performCleanup() {
        // Seven days gives now minus 604,800,000 ms, and the same cutoff is used for memory and
        // for files.
        long cutoff = (long) (System.currentTimeMillis() - ModConfig.get().cleanup.maxEventAgeDays * 86_400_000.0);
        int removedFromMemory = cacheManager.cleanOld(cutoff);
        LOGGER.info("清理内存事件缓存，移除 {} 条", removedFromMemory);

        if (ModConfig.get().cleanup.cleanupLocalFiles && ModConfig.get().web.saveToLocalFiles) {
            int deletedFiles = cacheManager.cleanFiles(cutoff);
            LOGGER.info("清理本地事件文件，删除 {} 个文件", deletedFiles);
        }
    }

    public void shutdown() {
        // Passing false lets a cleanup that is already running finish.
        if (scheduledTask != null) scheduledTask.cancel(false);
    }
}
