/*
 * Client entry point: it registers the client-side packet handlers and attaches
 * LanguageReloadListener so that it runs whenever that resource type is reloaded.
 */
package com.brivevan.servereye;

import com.brivevan.servereye.network.NetworkHandler;
import com.brivevan.servereye.util.LanguageReloadListener;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

public class ServerEyeClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        NetworkHandler.registerClientNetworkHandlers();
        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new LanguageReloadListener());
    }
}
