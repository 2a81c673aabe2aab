// Stand-in for Minecraft's Stats (class_3468): the custom statistics and the play time among them.
package net.minecraft;

public final class class_3468 {
    public static final class_3448<class_2960> field_15419 = new class_3448<>();
    public static final class_2960 field_15417 = class_2960.method_60655("minecraft", "play_time");
}
