/*
 * Static helpers for XML text: escaping the five markup characters and reversing it, plain
 * substring replacement, random alphanumeric strings and Base64 encoding of bytes through
 * Base64Codec.
 */
package app.push.core;

import java.util.Random;

public class XmlUtils {
    private static final char[] QUOT = "&quot;".toCharArray();
    private static final char[] APOS = "&apos;".toCharArray();
    private static final char[] AMP = "&amp;".toCharArray();
    private static final char[] LT = "&lt;".toCharArray();
    private static final char[] GT = "&gt;".toCharArray();
    private static Random random = new Random();
    private static char[] alphanumeric = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Returns null for a size below 1; each character is picked by a random index into the table,
     * where the digits appear twice.
     */
    public static String randomString(int size) {
        if (size < 1) {
            return null;
        }
        char[] text = new char[size];
        for (int i = 0; i < size; i++) {
            text[i] = alphanumeric[random.nextInt(71)];
        }
        return new String(text);
    }

    public static String escape(String string) {
        if (string == null) {
            return null;
        }
        char[] sArray = string.toCharArray();
        int len = sArray.length;
        // The initial capacity leaves 30% room for entity expansion.
        StringBuilder sb = new StringBuilder((int) (len * 1.3d));

        int i = 0;
        int lastImpIndex = 0;
        while (i < len) {
            char ch = sArray[i];

            // '>' is code 62 and all five special characters are at or below it, so this first
            // test cheaply skips most characters.
            if ((ch <= 62) &&
                    (ch == '<' || ch == '>' || ch == '"' || ch == '\'' || ch == '&')) {
                // Copies the unchanged run since the previous special character in one append.
                if (i > lastImpIndex) {
                    sb.append(sArray, lastImpIndex, i - lastImpIndex);
                }
                // Example: in "a&#123;b" the '&' at index 1 is followed by '#', three digits and
                // ';', so lastImpIndex stays at 1 and the '&' is copied with the next run. Forms
                // with other digit counts, such as "&#65;", are escaped.
                if (ch == '&' && len > i + 5 &&
                        sArray[i + 1] == '#' && Character.isDigit(sArray[i + 2]) &&
                        Character.isDigit(sArray[i + 3]) && Character.isDigit(sArray[i + 4]) &&
                        sArray[i + 5] == ';') {
                    // Numeric character references such as &#123; are kept as they are
                    lastImpIndex = i;
                } else {
                    lastImpIndex = i + 1;
                    switch (ch) {
                        case '<':
                            sb.append(LT);
                            break;
                        case '>':
                            sb.append(GT);
                            break;
                        case '&':
                            sb.append(AMP);
                            break;
                        case '"':
                            sb.append(QUOT);
                            break;
                        case '\'':
                            sb.append(APOS);
                            break;
                    }
                }
            }

            i++;
        }

        // lastImpIndex is still 0 only when nothing was escaped, so the same instance is returned
        // without copying.
        if (lastImpIndex == 0) {
            return string;
        }

        // Appends the unchanged tail after the last special character.
        if (i > lastImpIndex) {
            sb.append(sArray, lastImpIndex, i - lastImpIndex);
        }
        return sb.toString();
    }

    /**
     * Example: replace("x&lt;y&lt;", "&lt;", "<") gives "x<y<"; a null original returns null, and
     * with no match the same instance comes back.
     */
    public static final String replace(String original, String pattern, String replace) {
        if (original == null) {
            return null;
        }
        int matchPos = original.indexOf(pattern, 0);

        if (matchPos >= 0) {
            char[] origArray = original.toCharArray();
            char[] replaceArray = replace.toCharArray();
            int patternLength = pattern.length();
            final StringBuilder buffer = new StringBuilder(origArray.length);
            buffer.append(origArray, 0, matchPos);
            buffer.append(replaceArray);
            matchPos = matchPos + patternLength;
            int oldMatch = matchPos;
            // Each search starts after the previous match, so matches never overlap and replaced
            // text is not searched again.
            while ((matchPos = original.indexOf(pattern, matchPos)) > 0) {
                buffer.append(origArray, oldMatch, matchPos - oldMatch);
                buffer.append(replaceArray);
                matchPos = matchPos + patternLength;
                oldMatch = matchPos;
            }
            buffer.append(origArray, oldMatch, origArray.length - oldMatch);
            original = buffer.toString();
        }
        return original;
    }
    public static String encodeToString(byte[] binaryData) {
        return String.valueOf(Base64Codec.encode(binaryData));
    }

    /**
     * &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and not "<".
     */
    public static final String unescape(String string) {
        // A null input passes through every replace and comes back as null.
        string = replace(string, "&lt;", "<");
        string = replace(string, "&gt;", ">");
        string = replace(string, "&quot;", "\"");
        string = replace(string, "&apos;", "'");
        string = replace(string, "&amp;", "&");
        return string;
    }
}
