/*
 * Splits "host:port" strings with a fallback port and turns them into InetSocketAddress values for
 * socket connects.
 */
package app.push.core;

import java.net.InetSocketAddress;

/**
 * host address
 */
public final class HostAddress {
    private String host;
    private int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * The InetSocketAddress constructor tries to resolve the hostname and rejects ports above
     * 65535.
     */
    public static InetSocketAddress toInetSocketAddress(String host, int dfPort) {
        HostAddress hostAddress = parse(host, dfPort);
        return new InetSocketAddress(hostAddress.getHost(), hostAddress.getPort());
    }

    /**
     * Splits at the last colon: "h:5222" gives h and 5222; "h:abc", "h:0" and "h:-1" give h and
     * dfPort because bad or non-positive ports are ignored; with no colon the whole string is the
     * host.
     */
    public static HostAddress parse(String hostOrAddress, int dfPort) {
        int spPort = dfPort;
        String host = hostOrAddress;
        int sepIdx = hostOrAddress.lastIndexOf(":");
        if (sepIdx != -1) {
            host = hostOrAddress.substring(0, sepIdx);
            try {
                spPort = Integer.parseInt(hostOrAddress.substring(sepIdx + 1));
                if (spPort <= 0) {
                    spPort = dfPort;
                }
            } catch (NumberFormatException e) {
            }
        }
        return new HostAddress(host, spPort);
    }

    public int getPort() {
        return this.port;
    }


    public String getHost() {
        return this.host;
    }

    public String toString() {
        // A port of 0 or below is left out, giving just the host.
        if (this.port > 0) {
            return host + ":" + port;
        }
        return host;
    }
}
