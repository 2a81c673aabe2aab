/*
 * Runs the JDK's built-in HTTP server, which exposes the event cache and cleanup actions, on the
 * requested port or the next one that is free. Requests are handled on the scheduled executor
 * passed in.
 */
package com.brivevan.servereye.network.http;

import com.brivevan.servereye.network.cache.EventCacheManager;
import com.brivevan.servereye.network.cleanup.CleanupManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.ScheduledExecutorService;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerEyeHttpServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-HTTP");
    private HttpServer server;

    private final ScheduledExecutorService executor;
    private final EventCacheManager cacheManager;
    private final CleanupManager cleanupManager;

    public ServerEyeHttpServer(ScheduledExecutorService executor,
                               EventCacheManager cacheManager,
                               CleanupManager cleanupManager) {
        this.executor = executor;
        this.cacheManager = cacheManager;
        this.cleanupManager = cleanupManager;
    }

    public void startIfDedicatedServer(int port) {
        // Only a dedicated server starts the listener; in any other environment the call just logs
        // and returns.
        if (!FabricLoader.getInstance().getEnvironmentType().equals(EnvType.SERVER)) {
            LOGGER.info("当前不是专用服务器环境，跳过 HTTP 服务器启动");
            return;
        }
        start(port);
    }

    public void start(int port) {
        // Starting from port 8080, the attempts run from 8080 through 8089, and each BindException
        // moves on to the next port.
        final int MAX_RETRIES = 10;
        int currentPort = port;
        int attempt = 0;

        while (attempt < MAX_RETRIES) {
            try {
                // A backlog of 0 lets the system pick its default queue length.
                this.server = HttpServer.create(new InetSocketAddress(currentPort), 0);
                this.server.setExecutor(executor);

                // 注册路由处理器
                this.server.createContext("/", new ApiHandler.StaticFileHandler());
                // The JDK server routes each request to the longest matching context path, so
                // /api/events and /api/cleanup go to their own handlers and every other path falls
                // to "/".
                this.server.createContext("/api/events", new ApiHandler.EventsApiHandler(cacheManager));
                this.server.createContext("/api/cleanup", new ApiHandler.CleanupApiHandler(cleanupManager, cacheManager));

                this.server.start();
                LOGGER.info("HTTP服务器启动成功: http://localhost:{}", currentPort);
                return;
            } catch (BindException e) {
                LOGGER.warn("端口 {} 被占用，尝试下一个端口 {}", currentPort, currentPort + 1);
                currentPort++;
                attempt++;
            } catch (IOException e) {
                LOGGER.error("启动 HTTP 服务器失败", e);
                return; // 非 BindException 直接退出
            }
        }

        LOGGER.error("连续尝试多个端口后，HTTP服务器仍未能启动");
    }


    public void shutdown() {
        if (server != null) {
            // A delay of 0 stops at once, without waiting for exchanges in progress to finish.
            server.stop(0);
            LOGGER.info("HTTP服务器已关闭");
        }
    }
}
