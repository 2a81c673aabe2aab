package com.brivevan.servereye.server;

import com.brivevan.servereye.network.NetworkManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerInfoManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Server");
    private final HttpClient httpClient;
    private MinecraftServer server;
    /**
     * Volatile because it is written by the detection thread or the HTTP callback and read from
     * other threads.
     */
    private volatile String serverIp;

    public ServerInfoManager(NetworkManager networkManager) {
        this.httpClient = HttpClient.newHttpClient();
    }

    public void onServerStarted(MinecraftServer server) {
        this.server = server;
        // 在服务器启动时检测服务器IP
        CompletableFuture.runAsync(this::detectServerIp);
    }

    public void onServerStopping(MinecraftServer server) {
    }

    private void detectServerIp() {
        try {
            // 首先尝试从服务器配置获取IP
            if (this.server != null) {
                String boundIp = this.server.method_3819();
                if (!boundIp.isEmpty() && !"0.0.0.0".equals(boundIp)) {
                    this.serverIp = boundIp;
                    LOGGER.info("检测到服务器IP: {}", this.serverIp);
                    return;
                }
            }

            // 如果无法获取，尝试通过外部服务检测公网IP
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create("https://api.ipify.org"))
                    .GET()
                    .build();

            // The request is sent asynchronously, so detectServerIp returns before the reply
            // arrives and the field is set later in the callback.
            httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(response -> {
                        if (response.statusCode() == 200) {
                            this.serverIp = response.body().trim();
                            LOGGER.info("通过外部服务检测到服务器公网IP: {}", this.serverIp);
                        } else {
                            this.serverIp = "127.0.0.1";
                            LOGGER.warn("无法检测服务器IP，使用默认值: {}", this.serverIp);
                        }
                    })
                    .exceptionally(throwable -> {
                        this.serverIp = "127.0.0.1";
                        LOGGER.warn("检测服务器IP时发生异常，使用默认值: {}", this.serverIp);
                        return null;
                    });

        } catch (Exception e) {
            this.serverIp = "127.0.0.1";
            LOGGER.error("检测服务器IP时发生异常: {}", e.getMessage(), e);
        }
    }

    public String getServerIp() {
        return this.serverIp != null ? this.serverIp : "unknown";
    }
}
