/*
 * Declares a single yes-or-no test on a host string.
 */
package app.push.core;

public interface HostFilter {
    boolean accept(String host);
}
