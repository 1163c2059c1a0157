package app.gl;

import app.crypto.StringCipher;

public class Defaults {
    public static void init() {

    }

    /** True when GL reports no error since the last check. */
    public static boolean checkGlError() {
        return GlErrorGuard.verify();
    }

    /**
     * Decrypted once, when the class is loaded.
     */
    static final String key = StringCipher.decrypt("Ny0tDAQTCiwcBg4C");
}
