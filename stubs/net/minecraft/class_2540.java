// Stand-in for Minecraft's PacketByteBuf (class_2540): bytes written by a sender, or read by a receiver.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final byte[] readable;
    private int position;

    public class_2540() {
        this(new byte[0]);
    }

    public class_2540(byte[] readable) {
        this.readable = readable;
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            written.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write((int) value);
    }

    /**
     * Reads without the game's check that throws past ten bytes.
     */
    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readable[position++];
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * No length limit here; the game's writeString throws past 32767 characters.
     */
    public void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarLong(bytes.length);
        written.writeBytes(bytes);
    }

    public String readString() {
        int length = (int) readVarLong();
        String value = new String(readable, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }
}
