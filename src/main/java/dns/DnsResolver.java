package dns;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsmessage.Question;
import org.minidns.record.Data;
import org.minidns.record.Record;
import org.minidns.source.NetworkDataSource;

import app.config.ApiConfig;

/**
 * Sends DNS queries (minidns) to the configured name servers, by default the one on the API
 * server's machine (port 53); the network check uses it to look its hosts up.
 */
public final class DnsResolver {

    public static final DnsResolver INSTANCE = new DnsResolver();

    private final Config config = new Config();
    private final Random random = new Random();

    public Config getConfig() {
        return config;
    }

    /** Asks each name server in turn for the records of the given type, until one answers. */
    public DnsQueryResult query(String name, Class<? extends Data> type) throws IOException {
        // Random 16-bit message id, 0 to 65535.
        DnsMessage query = DnsMessage.builder()
                .setId(random.nextInt(0x10000))
                .setRecursionDesired(true)
                .addQuestion(new Question(name, Record.TYPE.getType(type)))
                .build();
        NetworkDataSource source = new NetworkDataSource();
        // The timeout is read on every query, so a changed option applies to the next one.
        source.setTimeout(config.getOptions().getTimeout());
        IOException last = null;
        for (InetSocketAddress server : config.getServers()) {
            try {
                org.minidns.dnsqueryresult.DnsQueryResult answer = source.query(query, server.getAddress(), server.getPort());
                // The first server that returns any response wins, even an error code; callers
                // check isSuccessful.
                if (answer != null && answer.response != null) {
                    return new DnsQueryResult(answer.response);
                }
            } catch (IOException e) {
                last = e;
            }
        }
        // Rethrows the last server's error. With no servers, or no errors but no answer, a generic
        // IOException is thrown.
        throw last != null ? last : new IOException("no name server answered " + name);
    }

    public static class Config {
        private final Options options = new Options();
        private List<InetSocketAddress> servers;

        public Options getOptions() {
            return options;
        }

        /** The name servers; without a setting, the API server's machine on port 53. */
        public synchronized List<InetSocketAddress> getServers() {
            // A list set with setServers is returned as stored.
            if (servers != null) {
                return servers;
            }
            List<InetSocketAddress> list = new ArrayList<>();
            // The default is not stored, so the API host is looked up again, with a blocking call,
            // on every call.
            String host = Uri.parse(ApiConfig.getBaseUrl()).getHost();
            try {
                // The API host on the standard DNS port 53.
                list.add(new InetSocketAddress(InetAddress.getByName(host), 53));
            } catch (IOException e) {
                // the address setting names no reachable host: no server
            }
            return list;
        }

        public synchronized Config setServers(List<InetSocketAddress> servers) {
            // Stores a copy, so later changes to the caller's list have no effect. Null restores
            // the default.
            this.servers = servers == null ? null : new ArrayList<>(servers);
            return this;
        }
    }

    public static class Options {
        /**
         * Default is 5000 ms per server.
         */
        private int timeout = 5000;

        /** Milliseconds to wait for each server. */
        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public int getTimeout() {
            return timeout;
        }
    }
}
