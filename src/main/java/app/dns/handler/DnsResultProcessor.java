package app.dns.handler;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsname.DnsName;
import org.minidns.dnsqueryresult.CachedDnsQueryResult;
import org.minidns.dnsqueryresult.DnsQueryResult;

public abstract class DnsResultProcessor {

    protected abstract CachedDnsQueryResult createResult(DnsMessage msg);

    protected abstract void onResult(DnsMessage msg, DnsQueryResult result);

    public abstract void onNameResult(DnsMessage msg, DnsQueryResult result, DnsName name);

    public final CachedDnsQueryResult handleMessage(DnsMessage msg) {
        return createResult(msg.asNormalizedVersion());
    }

    public final void dispatchResult(DnsMessage msg, DnsQueryResult result) {
        onResult(msg.asNormalizedVersion(), result);
    }
}
