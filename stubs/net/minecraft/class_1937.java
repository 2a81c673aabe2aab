// Stand-in for Minecraft's World (class_1937): a dimension, on the server (field_9236 false) or on a client.
package net.minecraft;

public class class_1937 {
    public final boolean field_9236;
    private final class_5321<class_1937> key;

    public class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }
}
