// Stand-in for Minecraft's ResourceType (class_3264): the client's resources.
package net.minecraft;

public enum class_3264 {
    field_14188
}
