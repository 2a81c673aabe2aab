// Stand-in for Minecraft's SignedMessage (class_7471); the component carries the name of its content getter.
package net.minecraft;

public record class_7471(class_2561 method_46291) {
}
