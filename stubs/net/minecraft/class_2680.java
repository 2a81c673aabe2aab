// Stand-in for Minecraft's BlockState (class_2680); the component carries the name of its block getter.
package net.minecraft;

public record class_2680(class_2248 method_26204) {
}
