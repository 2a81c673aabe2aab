/*
 * Attaches the per-player language component to every player through the Cardinal Components
 * entity registry, so PlayerClientLanguageComponent.get can find it on any player.
 */
package com.brivevan.servereye.components;

import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;

public class ComponentInitializer implements EntityComponentInitializer {
    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        // ALWAYS_COPY carries the stored language over to the new player entity whenever the
        // player respawns, so it does not reset on death.
        registry.registerForPlayers(
                PlayerClientLanguageComponent.KEY,
                PlayerClientLanguageComponent::new,
                RespawnCopyStrategy.ALWAYS_COPY
        );
    }
}
