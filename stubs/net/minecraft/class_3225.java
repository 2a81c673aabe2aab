// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): the player's game mode.
package net.minecraft;

public class class_3225 {
    protected final class_3222 field_14008;
    private class_1934 field_14005 = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public class_1934 method_14257() {
        return field_14005;
    }

    /** Returns false, changing nothing, when the player already has this game mode. */
    public boolean method_30118(class_1934 gameMode) {
        if (gameMode == field_14005) {
            return false;
        }
        field_14005 = gameMode;
        return true;
    }
}
