// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): a client's end of its player's connection.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_634 {
    private static final Logger field_3695 = LoggerFactory.getLogger("ClientPlayNetworkHandler");
    public final class_3244 connection;

    public class_634(class_3244 connection) {
        this.connection = connection;
        connection.client = this;
    }

    /** Sends a command typed in the chat box to the server. */
    public void method_45730(String command) {
        connection.onCommand(command);
    }

    /** Shows a system message from the server. */
    public void method_43596(class_7439 packet) {
        System.out.println("[" + connection.method_32311().method_5477().getString() + " sees] " + packet.comp_763().getString());
    }
}
