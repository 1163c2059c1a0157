package net.melteria.draw.utils;

import java.util.UUID;

/**
 * Fresh identifiers for things the app makes (faces put into a text, for one).
 */
public final class UuidUtils {

    private UuidUtils() {
    }

    /** A random identifier: 32 hex digits without dashes. */
    public static String generate() {
        // The 36-character form without its 4 dashes leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
