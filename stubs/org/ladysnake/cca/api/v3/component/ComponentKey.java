// Stand-in for Cardinal Components' ComponentKey: one component per player, made by the factory registered for players.
package org.ladysnake.cca.api.v3.component;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

public final class ComponentKey<C extends Component> {
    private final class_2960 id;
    private final Map<Object, C> components = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile Function<class_1657, ? extends C> playerFactory;

    ComponentKey(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }

    public C get(Object provider) {
        // Made on first get; the library makes it with the entity.
        return components.computeIfAbsent(provider, player -> playerFactory.apply((class_1657) player));
    }

    /** Sends the component to clients; the stand-in's clients keep no copy of it, so there is nothing to send. */
    public void sync(Object provider) {
    }

    public void setPlayerFactory(Function<class_1657, ? extends C> playerFactory) {
        this.playerFactory = playerFactory;
    }

    boolean isAttachedToPlayers() {
        return playerFactory != null;
    }
}
