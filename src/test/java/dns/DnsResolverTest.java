package dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.minidns.record.A;

import apiserver.DnsStandIn;

/** The network check's DNS lookups, against the name server stand-in on this machine. */
public class DnsResolverTest {

    private DnsStandIn nameServer;

    @Before
    public void start() throws Exception {
        nameServer = new DnsStandIn().host("api.draw.test", "127.0.0.1").start(0);
        DnsResolver.INSTANCE.getConfig().setServers(Collections.singletonList(nameServer.address()));
        DnsResolver.INSTANCE.getConfig().getOptions().setTimeout(2000);
    }

    @After
    public void stop() {
        DnsResolver.INSTANCE.getConfig().setServers(null);
        nameServer.stop();
    }

    @Test
    public void knownHostResolvesToItsAddress() throws Exception {
        DnsQueryResult result = DnsResolver.INSTANCE.query("api.draw.test", A.class);
        assertTrue(result.isSuccessful());
        assertEquals("127.0.0.1", result.getResponse().answerSection.get(0).getPayload().toString());
    }

    @Test
    public void unknownHostIsNotFound() throws Exception {
        assertFalse(DnsResolver.INSTANCE.query("nowhere.draw.test", A.class).isSuccessful());
    }
}
