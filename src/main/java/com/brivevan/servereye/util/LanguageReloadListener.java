/*
 * Hooks into Fabric's synchronous resource reload under the id servereye:language_reload_listener;
 * each reload callback calls NetworkHandler.sendLanguageToServer and does no other work.
 */
package com.brivevan.servereye.util;

import com.brivevan.servereye.network.NetworkHandler;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

public class LanguageReloadListener implements SimpleSynchronousResourceReloadListener {
    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("servereye", "language_reload_listener");
    }

    @Override
    public void method_14491(class_3300 resourceManager) {
        NetworkHandler.sendLanguageToServer();
    }
}
