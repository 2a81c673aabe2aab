/*
 * Picks the language code to use for a player, falling back to the configured default.
 * getPlayerLanguage asks the player's language component and returns the default if that lookup
 * throws. getValidLanguage treats null, empty or "client" as a request for the stored language and
 * "server" as the default. hasLanguageInfo says whether a usable stored language exists.
 */
package com.brivevan.servereye.util;

import com.brivevan.servereye.components.PlayerClientLanguageImpl;
import com.brivevan.servereye.config.ModConfig;

import javax.annotation.Nullable;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerLanguageManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerEye-Language");

    public static String getPlayerLanguage(class_1657 player) {
        try {
            return PlayerClientLanguageImpl.getData(player).getValidLanguage(player);
        } catch (Exception e) {
            LOGGER.warn("Failed to get player language for {}, using default",
                    player.method_5477().getString(), e);
            return ModConfig.get().base.defaultLanguage;
        }
    }

    public static String getValidLanguage(@Nullable class_1657 player, @Nullable String language) {
        // For example, "CLIENT" with a stored zh_cn yields zh_cn, while a null player, a player
        // that is not a class_3222, or a stored value of "client" yields the default.
        if (language == null || language.isEmpty() || "client".equalsIgnoreCase(language)) {
            if (player instanceof class_3222) {
                String storedLanguage = PlayerClientLanguageImpl.getData(player).getLanguage();
                if (storedLanguage != null && !storedLanguage.isEmpty() && !"client".equalsIgnoreCase(storedLanguage)) {
                    return storedLanguage;
                }
            }
            return ModConfig.get().base.defaultLanguage;
        }

        if ("server".equalsIgnoreCase(language)) {
            return ModConfig.get().base.defaultLanguage;
        }

        // Any other value passes through unchecked.
        return language;
    }

    public static boolean hasLanguageInfo(class_3222 player) {
        try {
            String language = PlayerClientLanguageImpl.getData(player).getLanguage();
            return language != null && !language.isEmpty() && !"client".equalsIgnoreCase(language);
        } catch (Exception e) {
            return false;
        }
    }
}
