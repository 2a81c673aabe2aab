// Stand-in for Minecraft's ServerPlayerEntity (class_3222): its game mode, statistics and connection.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225(this);
    public class_3244 field_13987;
    private final class_3442 statHandler = new class_3442();

    public class_3222(String name, UUID uuid, class_1937 world) {
        super(name, uuid, world);
    }

    public class_3442 method_14248() {
        return statHandler;
    }

    /** Sends a system message to the player's client. */
    public void method_43496(class_2561 message) {
        field_13987.sendSystemMessage(message);
    }
}
