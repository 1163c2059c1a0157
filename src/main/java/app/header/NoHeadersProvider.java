/*
 * Ignores the referer and returns a new, empty, mutable map on each call.
 */
package app.header;

import java.util.HashMap;
import java.util.Map;

public class NoHeadersProvider implements HeaderProvider {
    @Override
    public Map<String, String> getHeaders(String referer) {
        return new HashMap<>();
    }
}
