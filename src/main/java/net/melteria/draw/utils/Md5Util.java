package net.melteria.draw.utils;

import java.security.MessageDigest;
import app.crypto.StringCipher;

public class Md5Util {

    static final String charset = StringCipher.decrypt("");

    private static final String[] hexDigits = {
            StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
            StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
            StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
            StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")
    };

    public static String md5(String text) {
        return digestString(text, Md5Util.charset);
    }

    public static String digestString(String text, String charset) {
        String resultString = null;
        try {
            resultString = new String(text);
            MessageDigest md = MessageDigest.getInstance(StringCipher.decrypt(""));
            if (charset == null || "".equals(charset)) {
                resultString = toHex(md.digest(resultString.getBytes()));
            } else {
                resultString = toHex(md.digest(resultString.getBytes(charset)));
            }
        } catch (Exception exception) {
        }
        return resultString;
    }

    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }
}
