/*
 * Returns a player's language data typed as the interface rather than the component.
 */
package com.brivevan.servereye.components;

import net.minecraft.class_1657;

public class PlayerClientLanguageImpl {
    public static IPlayerClientLanguage getData(class_1657 player) {
        return PlayerClientLanguageComponent.get(player);
    }
}
