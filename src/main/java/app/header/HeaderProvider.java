/*
 * Supplies request headers as name-value pairs for a given referer.
 */
package app.header;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> getHeaders(String referer);
}
