package work;

/**
 * The engine behind app.crypto.StringCipher. The app's own strings stay hidden: this engine
 * decodes nothing and hands its input back unchanged.
 */
public class CipherEngine {

    /**
     * The key is ignored and the same reference as data comes back.
     */
    public String decrypt(String data, String key) {
        return data;
    }
}
