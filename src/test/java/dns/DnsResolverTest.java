/*
 * Starts a DnsStandIn that answers for one host and points DnsResolver.INSTANCE at it before each
 * test, then resets the resolver and stops the server after. The tests check NetworkChecker's
 * resolveIp and lookupDns for a known and an unknown name.
 */
package dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import net.melteria.draw.model.net.DnsResultModel;
import net.melteria.draw.utils.NetworkChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.DnsStandIn;

/** The network check's DNS lookups (NetworkChecker over DnsResolver), against the name server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsResolverTest {

    private DnsStandIn nameServer;

    @Before
    public void start() throws Exception {
        // start(0) is followed by address(), which hands the resolver whatever address the server
        // ended up on.
        nameServer = new DnsStandIn().host("api.draw.test", "127.0.0.1").start(0);
        DnsResolver.INSTANCE.getConfig().setServers(Collections.singletonList(nameServer.address()));
    }

    @After
    public void stop() {
        // The server list lives on a shared singleton, so it is reset before this server stops,
        // which keeps the server out of later tests.
        DnsResolver.INSTANCE.getConfig().setServers(null);
        nameServer.stop();
    }

    @Test
    public void knownHostResolvesToItsAddress() {
        assertEquals("127.0.0.1", NetworkChecker.resolveIp("api.draw.test"));
        DnsResultModel lookup = NetworkChecker.lookupDns("api.draw.test");
        assertEquals(1, lookup.getRecords().size());
        assertTrue(lookup.getRecords().get(0), lookup.getRecords().get(0).contains("127.0.0.1"));
    }

    @Test
    public void unknownHostIsNotFound() {
        // An unknown host gives an empty string and an empty record list rather than null.
        assertEquals("", NetworkChecker.resolveIp("nowhere.draw.test"));
        assertTrue(NetworkChecker.lookupDns("nowhere.draw.test").getRecords().isEmpty());
    }
}
