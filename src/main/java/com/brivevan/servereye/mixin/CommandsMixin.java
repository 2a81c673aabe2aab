/*
 * At the head of class_2170's method_9249 it records each command run by a class_3222, splitting
 * the raw command text into a name and an argument array for CommandUtil.recordCommandExecution.
 */
package com.brivevan.servereye.mixin;

import com.brivevan.servereye.util.CommandUtil;
import com.mojang.brigadier.ParseResults;

import java.util.Arrays;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2170.class)
public class CommandsMixin {
    @Inject(method = "method_9249", at = @At("HEAD"))
    private void onCommandExecute(ParseResults<class_2168> parseResults, String command, CallbackInfo ci) {
        class_2168 source = parseResults.getContext().getSource();

        if (source.method_9228() instanceof class_3222 player) {
            // Failures are swallowed so that a problem while recording never stops the command
            // itself, which runs after this hook.
            try {
                // Splits on single spaces: "tp 0 64 0" gives name "tp" and args ["0", "64", "0"];
                // two spaces in a row give an empty arg, and an empty command gives name "" with
                // no args.
                String[] parts = command.split(" ");
                String commandName = parts[0];
                String[] args = Arrays.copyOfRange(parts, 1, parts.length);

                CommandUtil.recordCommandExecution(player.method_5477().getString(), commandName, args, player);
            } catch (Exception ignored) {
            }
        }
    }
}
