// Stand-in for Minecraft's CommandManager (class_2170): runs the few commands the stand-in knows.
package net.minecraft;

import com.mojang.brigadier.ParseResults;

public class class_2170 {
    /** `list` and `gamemode MODE` give success feedback; an unknown command gives none. */
    public void method_9249(ParseResults<class_2168> parseResults, String command) {
        class_2168 source = parseResults.getContext().getSource();
        String[] parts = command.split(" ");
        // Unknown commands stay silent here; the game replies with an error.
        if (command.equals("list")) {
            String names = String.join(", ", source.method_9211().players.keySet());
            int count = source.method_9211().players.size();
            source.method_9226(() -> class_2561.method_43470(
                    "There are " + count + " of a max of 20 players online: " + names), false);
        } else if (parts.length == 2 && parts[0].equals("gamemode") && class_1934.byName(parts[1]) != null) {
            class_1934 mode = class_1934.byName(parts[1]);
            if (source.method_44023().field_13974.method_30118(mode)) {
                source.method_9226(() -> class_2561.method_43470("Set own game mode to " + mode.method_8381()), true);
            }
        }
    }
}
