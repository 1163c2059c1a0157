// Stand-in for the name servers the app's network check asks (not reachable from this machine):
// a small UDP DNS server that answers A queries for the host names it is given, and NXDOMAIN
// for the rest.
package apiserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsmessage.Question;
import org.minidns.record.A;
import org.minidns.record.Record;

public class DnsStandIn {

    private final Map<String, String> hosts = new ConcurrentHashMap<>();
    private DatagramSocket socket;
    private Thread thread;

    /** The address a host name resolves to (an IPv4 address, e.g. 127.0.0.1). */
    public DnsStandIn host(String name, String ipv4) {
        hosts.put(normalize(name), ipv4);
        return this;
    }

    private static String normalize(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".") ? n.substring(0, n.length() - 1) : n;
    }

    public DnsStandIn start(int port) throws SocketException {
        // This listens only on UDP and only on loopback. A standard DNS server must also answer
        // over TCP, so a query that is retried over TCP gets no answer here.
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        thread = new Thread(this::serve, "dns-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public InetSocketAddress address() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    private void serve() {
        byte[] buf = new byte[1500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                DnsMessage answer = answer(new DnsMessage(data));
                socket.send(answer.asDatagram(packet.getAddress(), packet.getPort()));
            } catch (IOException e) {
                // a closed socket ends the loop; a malformed query is dropped
            }
        }
    }

    DnsMessage answer(DnsMessage query) {
        Question q = query.getQuestion();
        String ip = q == null ? null : hosts.get(normalize(q.name.toString()));
        if (ip == null || q.type != Record.TYPE.A) {
            return query.getResponseBuilder(ip == null ? DnsMessage.RESPONSE_CODE.NX_DOMAIN
                    : DnsMessage.RESPONSE_CODE.NO_ERROR).build();
        }
        return query.getResponseBuilder(DnsMessage.RESPONSE_CODE.NO_ERROR)
                .setRecursionAvailable(true)
                .addAnswer(new Record<>(q.name, Record.TYPE.A, Record.CLASS.IN, 60, new A(ip), false))
                .build();
    }
}
