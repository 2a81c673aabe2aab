/*
 * Turns an EventMessage into a JSON object (UTC timestamp, player, event type, details and the
 * server IP) and POSTs it to the configured upload URL without blocking the caller. One HttpClient
 * per Uploader is reused for every request, and replies and errors are only logged, never returned
 * or retried.
 */
package com.brivevan.servereye.network.upload;

import com.brivevan.servereye.ServerEye;
import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.network.process.EventMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Uploader {

    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Uploader");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final HttpClient client;

    public Uploader() {
        this.client = HttpClient.newHttpClient();
    }

    /**
     * 将事件以 JSON 形式异步上传到配置的远程地址
     */
    public void uploadEvent(EventMessage event) {
        // The flag is read on each call, so switching it in the config affects the next event
        // without needing a new Uploader.
        if (!ModConfig.get().upload.enableRemoteUpload) return;

        JsonObject data = new JsonObject();
        data.addProperty("timestamp", DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(event.timestamp)));
        data.addProperty("player", event.playerName);
        data.addProperty("event", event.eventType);
        data.add("details", event.details);
        // This reads "unknown" until ServerInfoManager's background detection has stored an
        // address.
        data.addProperty("serverIp", ServerEye.INSTANCE.getServerInfoManager().getServerIp());

        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(ModConfig.get().upload.uploadUrl))
                .header("Content-Type", "application/json")
                .timeout(Duration.ofSeconds(ModConfig.get().upload.uploadTimeoutSeconds))
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(data), StandardCharsets.UTF_8))
                .build();

        client.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenAccept(resp -> {
                    // Only exactly 200 counts as success, so a 201 or 204 reply would be logged as
                    // a failure.
                    if (resp.statusCode() != 200) {
                        LOGGER.warn("上传失败: {} {}", resp.statusCode(), resp.body());
                    }
                })
                .exceptionally(ex -> {
                    LOGGER.error("上传异常", ex);
                    return null;
                });
    }
}
