/*
 * Single-string payload sent from client to server under servereye:client_language, carrying the
 * client's language code. CODEC encodes only the language field and rebuilds the record from it,
 * and method_56479 returns TYPE for the registry lookup.
 */
package com.brivevan.servereye.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ClientLanguagePacket(String language) implements class_8710 {
    public static final class_2960 ID = class_2960.method_60655("servereye", "client_language");
    public static final class_8710.class_9154<ClientLanguagePacket> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_2540, ClientLanguagePacket> CODEC = class_9139.method_56434(
            class_9135.field_48554, ClientLanguagePacket::language,
            ClientLanguagePacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
