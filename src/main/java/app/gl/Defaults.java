package app.gl;

import app.crypto.StringCipher;

public class Defaults {
    public static void init() {

    }

    /**
     * Decrypted once, when the class is loaded.
     */
    static final String key = StringCipher.decrypt("Ny0tDAQTCiwcBg4C");
}
