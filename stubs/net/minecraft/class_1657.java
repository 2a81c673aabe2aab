// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    protected class_1657(String name, UUID uuid, class_1937 world) {
        super(name, uuid, world);
    }
}
