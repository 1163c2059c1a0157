package app.crypto;

import work.CipherEngine;

public final class StringCipher {

    private static final CipherEngine engine = new CipherEngine();

    // 解密方法
    public static String decrypt(String encryptedData) {
        String key = "STRING_CIPHER_KEY";
        return engine.decrypt(encryptedData, key);
    }
}
