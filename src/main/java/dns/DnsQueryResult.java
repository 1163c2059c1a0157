package dns;

import org.minidns.dnsmessage.DnsMessage;

/**
 * The answer to one DNS query: the response message, and whether the server answered NO_ERROR.
 */
public class DnsQueryResult {

    private final DnsMessage response;

    public DnsQueryResult(DnsMessage response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        // A missing response counts as unsuccessful, as does any code other than NO_ERROR.
        return response != null && response.responseCode == DnsMessage.RESPONSE_CODE.NO_ERROR;
    }

    public DnsMessage getResponse() {
        return response;
    }
}
