package app.dns.holder;

import app.dns.handler.DnsResultProcessor;

public interface ResultHandlerProvider {
    DnsResultProcessor getHandler();
}
