/*
 * Encrypts a string with AES in CBC mode without cipher padding, so the text is first padded with
 * trailing spaces to a multiple of 16 bytes. The three public fields choose the algorithm, the
 * transformation and the IV charset, and every encrypt call reads them.
 */
package belmeVo;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public String charset = "UTF-8";
    public String transformation = "AES/CBC/NoPadding";
    public String algorithm = "AES";

    public AesCipher() {
        this("AES", "AES/CBC/NoPadding", "UTF-8");
    }

    // Appends spaces up to the next 16-byte boundary (a full block when already aligned).
    public static String padToBlockSize(String text) {
        // The length is measured in the default charset. "hello" is 5 bytes, so 11 spaces are
        // added and the result is 16 bytes, while a 16-byte text gains 16 spaces.
        int padLength = 16 - text.getBytes().length % 16;
        int index;
        for(index = 0; index < padLength; ++index) {
            text = text + " ";
        }

        return text;
    }

    public byte[] encrypt(String plainText, String key, String iv) throws Exception {
        if(plainText == null || plainText.length() == 0) {
            throw new Exception("Empty string");
        }

        // Stays null and is returned when the transformation is unavailable. Other failures
        // propagate, such as a key that is not 16, 24 or 32 bytes long or an IV that is not 16
        // bytes.
        byte[] encrypted = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(this.charset));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), this.algorithm);
            Cipher cipher = Cipher.getInstance(this.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encrypted = cipher.doFinal(AesCipher.padToBlockSize(plainText).getBytes());
        }
        catch(NoSuchAlgorithmException e) {
            OauthLog.logError("oauth", e.toString());
        }

        return encrypted;
    }

    public AesCipher(String algorithm, String transformation, String charset) {
        this.algorithm = algorithm;
        this.transformation = transformation;
        this.charset = charset;
    }
}
