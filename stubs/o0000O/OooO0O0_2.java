/*
 * Stand-in for the video proxy cache library's header injector (not served by Maven Central):
 * gives the extra headers for a proxied URL.
 */
package o0000O;

import java.util.Map;

public interface OooO0O0_2 {
    Map<String, String> OooO00o(String url);
}
