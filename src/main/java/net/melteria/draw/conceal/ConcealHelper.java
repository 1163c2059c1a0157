package net.melteria.draw.conceal;

/**
 * Opens the app's packed assets (shaders, brush textures). The app's own packing stays closed:
 * this helper decodes nothing and hands the bytes back unchanged, so plain assets load as they are.
 */
public final class ConcealHelper {

    private ConcealHelper() {
    }

    public static void init() {
    }

    public static byte[] decrypt(byte[] data) {
        // Returns the very array it was given, not a copy.
        return data;
    }

    public static byte[] decode(byte[] data) {
        return data;
    }
}
