/*
 * Stand-in for the video proxy cache library's header injector (not served by Maven Central):
 * gives the extra headers for a proxied URL.
 */
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
