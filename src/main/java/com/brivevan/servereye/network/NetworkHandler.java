/*
 * Connects both custom payloads between client and server. registerNetworkHandlers registers the
 * two client-to-server payload types, plus server receivers that store a player's language in
 * PlayerClientLanguageComponent or add client feedback to that player's pending command.
 * registerClientNetworkHandlers makes each join send the current language. Sends are skipped when
 * the server has not declared a receiver for the type.
 */
package com.brivevan.servereye.network;

import com.brivevan.servereye.components.PlayerClientLanguageComponent;
import com.brivevan.servereye.util.CommandUtil;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;

public class NetworkHandler {
    public static void registerNetworkHandlers() {
        PayloadTypeRegistry.playC2S().register(ClientLanguagePacket.TYPE, ClientLanguagePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(ClientCommandFeedbackPacket.TYPE, ClientCommandFeedbackPacket.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ClientLanguagePacket.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                PlayerClientLanguageComponent component = PlayerClientLanguageComponent.get(context.player());
                // Each language packet overwrites the stored language for the player who sent it.
                component.setLanguage(payload.language());
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(ClientCommandFeedbackPacket.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                // The timestamp is passed through unchanged, so it reflects the client's clock,
                // not the server's.
                CommandUtil.addClientFeedbackToPendingCommand(context.player(), payload.feedbackMessage(), payload.timestamp());
            });
        });
    }

    public static void sendLanguageToServer(String language) {
        // canSend is false when the connected server has no receiver for this type, and then the
        // packet is dropped instead of sent.
        if (ClientPlayNetworking.canSend(ClientLanguagePacket.TYPE)) {
            ClientPlayNetworking.send(new ClientLanguagePacket(language));
        }
    }

    public static void sendCommandFeedbackToServer(String feedbackMessage, long timestamp) {
        if (ClientPlayNetworking.canSend(ClientCommandFeedbackPacket.TYPE)) {
            ClientPlayNetworking.send(new ClientCommandFeedbackPacket(feedbackMessage, timestamp));
        }
    }

    public static void registerClientNetworkHandlers() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Fires on every join, so the server receives the language again on each connection.
            sendLanguageToServer();
        });
    }

    public static void sendLanguageToServer() {
        class_310 minecraft = class_310.method_1551();
        // When method_1526 returns null the join sends nothing.
        if (minecraft.method_1526() != null) {
            String language = minecraft.method_1526().method_4669();
            NetworkHandler.sendLanguageToServer(language);
        }
    }
}
