/*
 * Cardinal Components component holding one player's client language, looked up through KEY. Reads
 * and resolution are delegated to a PlayerClientLanguage instance. setLanguage also triggers a
 * sync whenever the owner is a class_3222. The value is persisted and restored under the NBT key
 * "language".
 */
package com.brivevan.servereye.components;

import javax.annotation.Nonnull;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class PlayerClientLanguageComponent implements IPlayerClientLanguage, AutoSyncedComponent {
    /**
     * The component id servereye:player_client_language identifies this data for both storage and
     * sync.
     */
    public static final ComponentKey<PlayerClientLanguageComponent> KEY = ComponentRegistry.getOrCreate(
            class_2960.method_60655("servereye", "player_client_language"),
            PlayerClientLanguageComponent.class
    );

    private final PlayerClientLanguage clientLanguage = new PlayerClientLanguage();
    /**
     * The player is kept so that setLanguage can decide whether to sync and can pass the holder to
     * KEY.sync.
     */
    private final class_1657 player;

    public PlayerClientLanguageComponent(class_1657 player) {
        this.player = player;
    }

    public static PlayerClientLanguageComponent get(class_1657 player) {
        return KEY.get(player);
    }

    @Override
    public String getLanguage() {
        return clientLanguage.getLanguage();
    }

    @Override
    public void setLanguage(String language) {
        clientLanguage.setLanguage(language);
        // Only the server side pushes the value to clients
        if (player instanceof class_3222) {
            KEY.sync(player);
        }
    }

    @Nonnull
    @NotNull
    @Override
    public String getValidLanguage(@Nullable class_1657 player) {
        return clientLanguage.getValidLanguage(player);
    }

    @Override
    public void readFromNbt(class_2487 compoundTag, class_7225.class_7874 provider) {
        // Only overwrites the value when the tag has the key, so a tag without it leaves the
        // current language unchanged.
        if (compoundTag.method_10545("language")) {
            clientLanguage.setLanguage(compoundTag.method_10558("language"));
        }
    }

    @Override
    public void writeToNbt(class_2487 compoundTag, class_7225.class_7874 provider) {
        compoundTag.method_10582("language", clientLanguage.getLanguage());
    }
}
