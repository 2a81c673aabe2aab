/*
 * Before class_3225's method_30118 applies a new game mode, it reads the player and current mode
 * through ServerPlayerGameModeAccessor and records a game mode change event with both mode names.
 * Because it runs at the head, the accessor still returns the mode in effect before the call, and
 * the event is recorded whatever the method goes on to return.
 */
package com.brivevan.servereye.mixin;

import com.brivevan.servereye.mixin.accessor.ServerPlayerGameModeAccessor;
import com.brivevan.servereye.network.NetworkManager;
import com.google.gson.JsonObject;

import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public class ServerPlayerGameModeMixin {

    @Inject(method = "method_30118", at = @At("HEAD"))
    private void onGameModeChangeHead(class_1934 newMode, CallbackInfoReturnable<Boolean> cir) {
        class_3222 player = ((ServerPlayerGameModeAccessor) this).getPlayer();
        class_1934 oldMode = ((ServerPlayerGameModeAccessor) this).getCurrentGameMode();

        // Skips a null player or mode and any request for the mode already in effect, so asking
        // for the current mode logs nothing.
        if (player != null && oldMode != null && oldMode != newMode) {

            JsonObject details = new JsonObject();
            // method_8381 on each mode gives the text stored under the before and after keys.
            details.addProperty("变更前的游戏模式", oldMode.method_8381());
            details.addProperty("变更后的游戏模式", newMode.method_8381());

            NetworkManager.INSTANCE.recordEvent(
                    player.method_5477().getString(),
                    "游戏模式变更",
                    details
            );
        }
    }
}
