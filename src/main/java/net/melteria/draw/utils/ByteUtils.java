package net.melteria.draw.utils;

/**
 * Ints in byte arrays: big-endian as RandomAccessFile/DataOutput write them (brush packages), and the
 * little-endian length header of the room's paint packets.
 */
public class ByteUtils {

    /** The big-endian int at offset. */
    public static int bytesToInt(byte[] bytes, int offset) {
        // The four bytes 00 00 01 02 give 258. Fewer than four bytes from offset throws
        // ArrayIndexOutOfBoundsException.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /** The little-endian int at offset. */
    public static int readIntLittleEndian(byte[] bytes, int offset) {
        // The & 0xFF stops sign extension. The bytes 02 01 00 00 give 258.
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16) | ((bytes[offset + 3] & 0xFF) << 24);
    }

    /** The value as four little-endian bytes (read back by readIntLittleEndian). */
    public static byte[] intToBytes(int value) {
        // Each cast keeps the low 8 bits, so 258 gives {2, 1, 0, 0}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
