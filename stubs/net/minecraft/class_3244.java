// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the server's end of a player's connection.
package net.minecraft;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.CommandContextBuilder;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final class_3222 player;
    public final MinecraftServer server;
    /** The client's end when the client has the mod; a plain client is not modelled. */
    class_634 client;

    public class_3244(class_3222 player, MinecraftServer server) {
        this.player = player;
        this.server = server;
        player.field_13987 = this;
    }

    public class_3222 method_32311() {
        return player;
    }

    /** A command the client sent, run as its player. */
    public void onCommand(String command) {
        class_2168 source = new class_2168(player, server);
        server.method_3734().method_9249(new ParseResults<>(new CommandContextBuilder<>(source)), command);
    }

    void sendSystemMessage(class_2561 message) {
        if (client != null) {
            client.method_43596(new class_7439(message, false));
        } else {
            System.out.println("[" + player.method_5477().getString() + " sees] " + message.getString());
        }
    }
}
