/*
 * Contract for reading, setting and resolving a player's client language.
 */
package com.brivevan.servereye.components;

import javax.annotation.Nonnull;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

public interface IPlayerClientLanguage {
    String getLanguage();
    void setLanguage(String language);
    /**
     * Must never return null, even when the player argument is null.
     */
    @Nonnull
    String getValidLanguage(@Nullable class_1657 player);
}
