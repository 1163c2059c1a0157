package net.melteria.draw.utils;

import java.util.UUID;

/**
 * Makes ids for things the app creates locally (folders, brushes, colour cards, screens), unique
 * across devices so that they do not clash when synced.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String generate() {
        // 32 lowercase hex characters: the random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
