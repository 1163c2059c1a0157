/*
 * Null-safe emptiness test: null and empty collections both count as empty.
 */
package app.push.core;

import java.util.Collection;

public class CollectionUtils {

    public static <T> boolean isEmpty(Collection<T> value) {
        return value == null || value.isEmpty();
    }
}
