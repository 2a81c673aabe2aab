// Stand-in for Minecraft's MinecraftServer: its server-ip setting, the players online and its command manager.
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.minecraft.class_2170;
import net.minecraft.class_3222;

public class MinecraftServer {
    private final String serverIp;
    private final class_2170 commandManager = new class_2170();
    public final Map<String, class_3222> players = new ConcurrentSkipListMap<>();

    public MinecraftServer(String serverIp) {
        this.serverIp = serverIp;
    }

    public String method_3819() {
        return serverIp;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** Runs a task on the server thread, which in the stand-in is the thread that handles the console. */
    public void execute(Runnable task) {
        task.run();
    }
}
