/*
 * Hooks the end of class_2248's method_9567, which receives the world, position, state, placer and
 * item stack, and turns each placement by a player into a "block_place" event. The block name and
 * position go through EventDetailsFactory, the world's dimension id is added, and
 * NetworkManager.INSTANCE.recordEvent hands the event on.
 */
package com.brivevan.servereye.mixin;

import com.brivevan.servereye.event.EventDetailsFactory;
import com.brivevan.servereye.network.NetworkManager;
import com.google.gson.JsonObject;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2248.class)
public abstract class BlockMixin {
    @Inject(method = "method_9567", at = @At("TAIL"))
    private void onPlacedMixin(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack, CallbackInfo ci) {
        // Runs only when the world's field_9236 flag is false and the placer is a class_1657; any
        // other placer, a null one included, records nothing.
        if (!world.field_9236 && placer instanceof class_1657 player) {
            String playerName = player.method_5477().getString();

            class_2248 block = state.method_26204();
            String blockName = EventDetailsFactory.getBlockName(block);
            JsonObject details = EventDetailsFactory.createBlockDetails(blockName, pos);
            // The dimension is stored as the world's registry id text, so two placements at the
            // same coordinates in different dimensions stay distinguishable.
            details.addProperty("维度", world.method_27983().method_29177().toString());

            NetworkManager.INSTANCE.recordEvent(playerName, "block_place", details);
        }
    }
}
