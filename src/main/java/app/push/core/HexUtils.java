/*
 * Formats bytes as uppercase hexadecimal and exposes the global debug flag.
 */
package app.push.core;

import android.content.Context;

public class HexUtils {

   static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // Masking gives 0 to 255, so byte -1 becomes 255 and prints as FF, two characters per
            // byte.
            final int b = data[offset + i] & 0xff;
            sb.append(HEX_DIGITS[b >> 4]);
            sb.append(HEX_DIGITS[b & 15]);
        }
        return sb.toString();
    }

    public static boolean isDebugEnabled(Context context) {
        return Config.debugEnabled;
    }
}
