// Stand-in for Minecraft's ServerStatHandler (class_3442): a player's statistics.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3442 {
    private final Map<class_3445<?>, Integer> values = new ConcurrentHashMap<>();

    public int method_15025(class_3445<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    /**
     * The game's setStat also takes the player.
     */
    public void setStat(class_3445<?> stat, int value) {
        values.put(stat, value);
    }
}
