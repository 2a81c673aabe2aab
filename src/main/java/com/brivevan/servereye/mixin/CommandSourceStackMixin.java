/*
 * Captures the feedback text that a command source sends to its player and, one second later,
 * turns that player's pending command into a "command_execution" event. Each feedback call appends
 * the text to CommandUtil's pending entry for the player and schedules a new timer task. Each task
 * takes the entry out with getAndRemovePendingCommand, so later tasks for the same player act only
 * on what that call still returns.
 */
package com.brivevan.servereye.mixin;

import com.brivevan.servereye.ServerEye;
import com.brivevan.servereye.event.EventDetailsFactory;
import com.brivevan.servereye.util.CommandUtil;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2168.class)
public class CommandSourceStackMixin {
    @Unique
    private static final Timer commandCompletionTimer = new Timer("CommandCompletion", true);

    @Inject(method = "method_9226", at = @At("HEAD"))
    private void onSendFeedback(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps, CallbackInfo ci) {
        // The supplier is evaluated here at the head, before the original method decides whether
        // to use it.
        class_2561 feedback = feedbackSupplier.get();
        String feedbackMessage = feedback.getString();

        class_2168 source = (class_2168) (Object) this;
        // Null when the source has no class_3222 behind it; such sources record nothing.
        class_3222 player = source.method_44023();

        if (player != null) {
            CommandUtil.addFeedbackToPendingCommand(player, feedbackMessage, "");

            scheduleCommandCompletion(player);
        }
    }

    @Unique
    private void scheduleCommandCompletion(class_3222 player) {
        commandCompletionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    CommandUtil.CommandExecutionData executionData = CommandUtil.getAndRemovePendingCommand(player);
                    // An entry with no feedback messages is dropped instead of recorded.
                    if (executionData != null && !executionData.getFeedbackMessages().isEmpty()) {
                        JsonObject details = EventDetailsFactory.createCommandExecutionDetails(executionData);
                        ServerEye.INSTANCE.getNetworkManager().recordEvent(player.method_5477().getString(), "command_execution", details);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 1000L);
    }
}
