// Stand-in for Minecraft's dedicated server with Fabric Loader: it starts the mod as the loader does, from the
// entrypoints of fabric.mod.json, then runs each console line as a player's action until "stop".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1076;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3468;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;

public class DedicatedServer {
    private static final String USAGE = "usage: join NAME [LANGUAGE] | leave NAME | chat NAME TEXT"
            + " | break NAME BLOCK X Y Z | place NAME BLOCK X Y Z | gamemode NAME MODE | command NAME COMMAND..."
            + " | language NAME LANGUAGE | stop";
    private static final class_3300 CLIENT_RESOURCES = new class_3300() {
    };

    /** A player's client that has the mod; a plain client runs nothing of the mod and is not kept. */
    private record ModdedClient(class_634 connection, class_1076 languageManager) {
    }

    private final MinecraftServer server;
    private final class_1937 overworld =
            new class_1937(new class_5321<>(class_2960.method_60655("minecraft", "overworld")), false);
    private final Map<String, UUID> uuids = new HashMap<>();
    private final Map<String, class_2487> savedPlayers = new HashMap<>();
    private final Map<String, Long> joinTimes = new HashMap<>();
    private final Map<String, ModdedClient> clients = new HashMap<>();

    public DedicatedServer(String serverIp) {
        this.server = new MinecraftServer(serverIp);
    }

    /** Arguments: the server-ip setting (empty by default, as in server.properties). */
    public static void main(String[] args) throws IOException {
        DedicatedServer host = new DedicatedServer(args.length > 0 ? args[0] : "");
        host.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = console.readLine();
        } while (host.handle(line == null ? "stop" : line));
        System.exit(0);
    }

    /** Calls the mod's entrypoints in the loader's order, then starts the server. */
    public void start() throws IOException {
        FabricLoader.getInstance().setEnvironmentType(EnvType.SERVER);
        JsonObject entrypoints;
        try (InputStreamReader modJson = new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(modJson).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        EntityComponentFactoryRegistry componentRegistry = new EntityComponentFactoryRegistry();
        callEntrypoints(entrypoints, "cardinal-components", EntityComponentInitializer.class,
                initializer -> initializer.registerEntityComponentFactories(componentRegistry));
        callEntrypoints(entrypoints, "main", ModInitializer.class, ModInitializer::onInitialize);
        // Client entrypoints run here although the environment is SERVER, while Fabric Loader on a
        // real dedicated server never calls them.
        callEntrypoints(entrypoints, "client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    private static <T> void callEntrypoints(JsonObject entrypoints, String kind, Class<T> type, Consumer<T> call) {
        JsonArray classNames = entrypoints.getAsJsonArray(kind);
        for (int i = 0; classNames != null && i < classNames.size(); i++) {
            try {
                call.accept(type.cast(Class.forName(classNames.get(i).getAsString()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + classNames.get(i), e);
            }
        }
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        int wordsNeeded = switch (words[0]) {
            case "stop" -> 1;
            case "join", "leave" -> 2;
            case "chat", "gamemode", "command", "language" -> 3;
            case "break", "place" -> 6;
            default -> Integer.MAX_VALUE;
        };
        if (words.length < wordsNeeded) {
            System.out.println(USAGE);
            return true;
        }
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 ? words[2] : null);
                case "leave" -> leave(player(words[1]));
                case "chat" -> ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(
                        new class_7471(class_2561.method_43470(rest(line, 2))), player(words[1]), null);
                // Only the after-break event fires, with a null block entity, and no block leaves
                // the world, while a real server removes the block before this event.
                case "break" -> PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(
                        overworld, player(words[1]), pos(words), block(words[2]).method_9564(), null);
                case "place" -> {
                    class_2248 block = block(words[2]);
                    block.method_9567(overworld, pos(words), block.method_9564(), player(words[1]), class_1799.field_8037);
                }
                case "gamemode" -> player(words[1]).field_13974.method_30118(gameMode(words[2]));
                case "command" -> command(player(words[1]), rest(line, 2));
                case "language" -> language(words[1], words[2]);
                case "stop" -> {
                    // Online players are not saved or disconnected and SERVER_STOPPED never fires,
                    // unlike a real shutdown.
                    ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
                    return false;
                }
            }
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        }
        return true;
    }

    private void join(String name, String language) {
        if (server.players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is online already");
        }
        // UUIDs are random and last only for this run, while a real offline-mode server derives
        // them from the name.
        class_3222 player = new class_3222(name, uuids.computeIfAbsent(name, n -> UUID.randomUUID()), overworld);
        if (savedPlayers.containsKey(name)) {
            ComponentRegistry.readFromNbt(player, savedPlayers.get(name));
        }
        class_3244 connection = new class_3244(player, server);
        server.players.put(name, player);
        joinTimes.put(name, System.nanoTime());
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, server);
        if (language != null) {
            ModdedClient client = new ModdedClient(new class_634(connection), new class_1076(language));
            clients.put(name, client);
            actFor(client);
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.connection(), null, class_310.method_1551());
        }
    }

    private void leave(class_3222 player) {
        String name = player.method_5477().getString();
        // Play time is wall-clock time in 50 ms steps, so 3 s online gives 60, while a real server
        // adds one for each tick it runs.
        int ticks = (int) ((System.nanoTime() - joinTimes.remove(name)) / 50_000_000L);
        player.method_14248().setStat(class_3468.field_15419.method_14956(class_3468.field_15417), ticks);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        class_2487 saved = new class_2487();
        ComponentRegistry.writeToNbt(player, saved);
        // Saved player data stays in this map and is lost on exit, while a real server writes it
        // to the world's playerdata files.
        savedPlayers.put(name, saved);
        server.players.remove(name);
        clients.remove(name);
    }

    /** A client with the mod sends the command itself; a plain client's command reaches the server untouched. */
    private void command(class_3222 player, String command) {
        ModdedClient client = clients.get(player.method_5477().getString());
        if (client != null) {
            actFor(client);
            client.connection().method_45730(command);
        } else {
            player.field_13987.onCommand(command);
        }
    }

    /** The client switches its language, then reloads its resources. */
    private void language(String name, String language) {
        ModdedClient client = clients.get(name);
        if (client == null) {
            throw new IllegalArgumentException(name + " is not online with a client that has the mod");
        }
        client.languageManager().setLanguage(language);
        actFor(client);
        ResourceManagerHelper.get(class_3264.field_14188).reload(CLIENT_RESOURCES);
    }

    private static void actFor(ModdedClient client) {
        class_310.method_1551().actFor(client.connection(), client.languageManager());
    }

    private class_3222 player(String name) {
        class_3222 player = server.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static class_2248 block(String id) {
        int colon = id.indexOf(':');
        class_2960 key = colon < 0 ? class_2960.method_60655("minecraft", id)
                : class_2960.method_60655(id.substring(0, colon), id.substring(colon + 1));
        class_2248 block = class_7923.field_41175.method_10223(key);
        // An unknown id gets a new plain block registered on the spot, while a real server's block
        // registry is frozen after startup.
        return block != null ? block : class_2378.method_10230(class_7923.field_41175, key, new class_2248());
    }

    private static class_2338 pos(String[] words) {
        return new class_2338(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
    }

    private static class_1934 gameMode(String name) {
        class_1934 mode = class_1934.byName(name);
        if (mode == null) {
            throw new IllegalArgumentException("unknown game mode: " + name);
        }
        return mode;
    }

    private static String rest(String line, int wordsBefore) {
        return line.trim().split("\\s+", wordsBefore + 1)[wordsBefore];
    }
}
