// Stand-in for Minecraft's GameMessageS2CPacket (class_7439): a system message and whether it shows above the hotbar.
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_906) {
}
