/*
 * Pairs an outgoing command with the next incoming game message on the client and forwards that
 * message's text to the server as command feedback. The head of method_45730 marks
 * CommandExecutionTracker, and the return of method_43596 checks it with consumeExecuted before
 * sending the text through NetworkHandler.sendCommandFeedbackToServer.
 */
package com.brivevan.servereye.mixin;

import com.brivevan.servereye.network.NetworkHandler;
import com.brivevan.servereye.util.CommandExecutionTracker;

import net.minecraft.class_2561;
import net.minecraft.class_634;
import net.minecraft.class_7439;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPacketListenerMixin {
    @Shadow @Final private static Logger field_3695;

    @Inject(method = "method_45730", at = @At("HEAD"))
    private void onSendCommand(String command, CallbackInfo ci) {
        CommandExecutionTracker.markExecuted();
    }

    @Inject(method = "method_43596", at = @At("RETURN"))
    private void onGameMessage(class_7439 packet, CallbackInfo ci) {
        // A message that arrives when consumeExecuted returns false is left alone and nothing is
        // sent.
        if (CommandExecutionTracker.consumeExecuted()) {
            class_2561 content = packet.comp_763();
            field_3695.debug(content.toString());
            String feedbackText = content.getString();
            // The timestamp is the client's wall clock in milliseconds, taken when the message
            // arrives rather than when the command was sent.
            long timestamp = System.currentTimeMillis();

            NetworkHandler.sendCommandFeedbackToServer(feedbackText, timestamp);
        }
    }
}
