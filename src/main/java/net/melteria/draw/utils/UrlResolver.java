package net.melteria.draw.utils;

import app.config.ApiConfig;

/**
 * Turns a file path the server gives (relative to its host) into a URL that can be downloaded.
 */
public class UrlResolver {

    /** A full URL stays as it is; a relative path is put under the server's base URL. */
    public static String resolve(String path) {
        // Null and empty paths throw IllegalArgumentException instead of resolving to the base
        // URL.
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty path");
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = ApiConfig.getBaseUrl();
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
