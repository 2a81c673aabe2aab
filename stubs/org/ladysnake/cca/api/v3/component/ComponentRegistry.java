// Stand-in for Cardinal Components' ComponentRegistry: one key per id, and a player's components in its NBT.
package org.ladysnake.cca.api.v3.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public final class ComponentRegistry {
    private static final Map<class_2960, ComponentKey<?>> KEYS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <C extends Component> ComponentKey<C> getOrCreate(class_2960 id, Class<C> componentClass) {
        // componentClass is ignored; the library rejects an id reused with another class.
        return (ComponentKey<C>) KEYS.computeIfAbsent(id, ComponentKey::new);
    }

    /** Writes each of the player's components under its key's id, as the game saves a player. */
    public static void writeToNbt(class_1657 player, class_2487 tag) {
        KEYS.values().stream().filter(ComponentKey::isAttachedToPlayers).forEach(key -> {
            class_2487 componentTag = new class_2487();
            key.get(player).writeToNbt(componentTag, null);
            tag.method_10566(key.getId().toString(), componentTag);
        });
    }

    /** Reads each of the player's components back, as the game loads a player. */
    public static void readFromNbt(class_1657 player, class_2487 tag) {
        KEYS.values().stream().filter(ComponentKey::isAttachedToPlayers).forEach(key ->
                key.get(player).readFromNbt(tag.method_10562(key.getId().toString()), null));
    }
}
