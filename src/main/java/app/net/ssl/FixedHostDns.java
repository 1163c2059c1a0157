package app.net.ssl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves every host name to the address of one given host (an IP or a name).
 */
public class FixedHostDns implements Dns {

    private final String host;

    public FixedHostDns(String host) {
        this.host = host;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The requested hostname is ignored. Each lookup resolves host again, and an
        // UnknownHostException reaches the caller.
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
