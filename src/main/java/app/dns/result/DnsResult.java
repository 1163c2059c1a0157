package app.dns.result;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsqueryresult.CachedDnsQueryResult;
import org.minidns.dnsqueryresult.DnsQueryResult;

public class DnsResult extends CachedDnsQueryResult {
    public DnsResult(DnsMessage message, DnsQueryResult setupQuestion) {
        super(message, setupQuestion);
    }
}
