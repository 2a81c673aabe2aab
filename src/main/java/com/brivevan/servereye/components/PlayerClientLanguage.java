package com.brivevan.servereye.components;

import com.brivevan.servereye.util.PlayerLanguageManager;

import javax.annotation.Nonnull;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * The language a player's client sent; it holds the marker "client" until the client sends one.
 */
public class PlayerClientLanguage implements IPlayerClientLanguage {
    /**
     * Volatile, so a language set on one thread is seen at once by reads on any other thread.
     */
    private volatile String language = "client";

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Nonnull
    @Override
    public String getValidLanguage(@Nullable class_1657 player) {
        // The "client" marker and other values are resolved by PlayerLanguageManager.
        return PlayerLanguageManager.getValidLanguage(player, language);
    }
}
