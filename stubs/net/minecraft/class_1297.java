// Stand-in for Minecraft's Entity (class_1297): a named entity with a UUID in a world.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final class_2561 name;
    private final UUID uuid;
    private final class_1937 world;

    protected class_1297(String name, UUID uuid, class_1937 world) {
        this.name = class_2561.method_43470(name);
        this.uuid = uuid;
        this.world = world;
    }

    public class_2561 method_5477() {
        return name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }
}
