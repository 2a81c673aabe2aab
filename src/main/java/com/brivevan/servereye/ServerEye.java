/*
 * Wires the mod together at startup. The config is registered before anything reads it, and the
 * startup log reads the web port from it. One NetworkManager is built first and shared by
 * ServerInfoManager and EventManager, so every recorded event goes through the same instance.
 * Server lifecycle hooks start and stop the info manager. On stopping, the info manager's hook
 * runs before the network manager shuts down. The instance is kept in INSTANCE, and Lombok
 * generates getters for the three manager fields.
 */
package com.brivevan.servereye;

import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.event.EventManager;
import com.brivevan.servereye.network.NetworkHandler;
import com.brivevan.servereye.network.NetworkManager;
import com.brivevan.servereye.server.ServerInfoManager;

import lombok.Getter;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
public class ServerEye implements ModInitializer {
    public static final String MOD_ID = "servereye";
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye");
    public static ServerEye INSTANCE = null;

    private EventManager eventManager;

    private NetworkManager networkManager;

    private ServerInfoManager serverInfoManager;

    @Override
    public void onInitialize() {
        ModConfig.register();
        LOGGER.info("ServerEye MOD 正在初始化...");

        // Set before any manager is built, so code that runs during construction can already reach
        // the instance through INSTANCE.
        INSTANCE = this;

        networkManager = new NetworkManager();

        serverInfoManager = new ServerInfoManager(networkManager);

        eventManager = new EventManager(networkManager, serverInfoManager);

        NetworkHandler.registerNetworkHandlers();

        ServerLifecycleEvents.SERVER_STARTED.register(serverInfoManager::onServerStarted);
        // Runs the info manager's stopping hook first, then shuts down the shared network manager
        // inside the same callback.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            serverInfoManager.onServerStopping(server);
            networkManager.shutdown();
        });

        eventManager.registerEvents();

        LOGGER.info("ServerEye MOD 初始化完成，可视化界面访问地址: http://localhost:{}", ModConfig.get().web.webServerPort);
    }
}
