/*
 * Bridge to native code: one static method whose body lives in a native library and returns a
 * String.
 */
package net.melteria.draw.model;

public class NativeAPI {
    public static native String nativeCreateSecretKey();
}
