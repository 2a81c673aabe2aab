// Stand-in for Minecraft's PacketCodecs (class_9135): strings and variable-length longs.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_2540, String> field_48554 = class_9139.of(class_2540::writeString, class_2540::readString);
    public static final class_9139<class_2540, Long> field_48551 = class_9139.of(class_2540::writeVarLong, class_2540::readVarLong);
}
