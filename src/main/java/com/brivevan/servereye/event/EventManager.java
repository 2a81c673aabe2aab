/*
 * Subscribes to Fabric server events and turns each one into a NetworkManager.recordEvent call
 * with the player name, an event type string and a details object from EventDetailsFactory.
 * registerEvents must be called once; calling it again would register every listener a second
 * time, and each event would then be recorded twice. ServerEye calls it after the lifecycle hooks
 * are set up. Chat messages that contain a configured sensitive word are dropped rather than
 * recorded.
 */
package com.brivevan.servereye.event;

import com.brivevan.servereye.network.NetworkManager;
import com.brivevan.servereye.server.ServerInfoManager;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

public class EventManager {
    private final NetworkManager networkManager;
    private final ServerInfoManager serverInfoManager;

    public EventManager(NetworkManager networkManager, ServerInfoManager serverInfoManager) {
        this.networkManager = networkManager;
        this.serverInfoManager = serverInfoManager;
    }

    public void registerEvents() {
        registerJoinEvent();
        registerLeaveEvent();
        registerBlockBreakEvent();
        registerChatEvent();
    }

    private void registerJoinEvent() {
        // Fires when a player's connection enters play, so join details reflect the game mode and
        // dimension at that moment.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            networkManager.recordEvent(player.method_5477().getString(), "player_join", EventDetailsFactory.createJoinDetails(player));
        });
    }

    private void registerLeaveEvent() {
        // Leave details read the play-time statistic at the moment of disconnect.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            networkManager.recordEvent(player.method_5477().getString(), "player_leave", EventDetailsFactory.createLeaveDetails(player));
        });
    }

    private void registerBlockBreakEvent() {
        // AFTER fires only once the block has actually been broken, so cancelled breaks are never
        // recorded. The event is recorded only when field_9236 is false.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!world.field_9236) {
                String blockName = EventDetailsFactory.getBlockName(state.method_26204());
                networkManager.recordEvent(player.method_5477().getString(), "block_break", EventDetailsFactory.createBlockDetails(blockName, pos));
            }
        });
    }

    private void registerChatEvent() {
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            String playerName = sender.method_5477().getString();
            String chatContent = message.method_46291().getString();
            // Checks the plain message text, and a message that matches is silently skipped rather
            // than blocked from chat.
            if (!EventDetailsFactory.containsSensitiveWords(chatContent)) {
                networkManager.recordEvent(playerName, "chat_message", EventDetailsFactory.createChatDetails(chatContent));
            }
        });
    }
}
