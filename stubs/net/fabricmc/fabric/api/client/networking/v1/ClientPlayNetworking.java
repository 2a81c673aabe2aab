// Stand-in for Fabric API's ClientPlayNetworking: sends a payload, encoded by its codec, over the current client's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    public static boolean canSend(class_8710.class_9154<?> type) {
        return class_310.method_1551().method_1562() != null && ServerPlayNetworking.accepts(type);
    }

    public static void send(class_8710 payload) {
        class_2540 buf = new class_2540();
        PayloadTypeRegistry.playC2S().codec(payload.method_56479()).encode(buf, payload);
        // Runs the server receiver at once here; Fabric API sends a network packet instead.
        ServerPlayNetworking.receive(class_310.method_1551().method_1562().connection, payload.method_56479(), buf.toByteArray());
    }
}
