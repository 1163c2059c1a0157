/*
 * Deferred task that checks whether a pong arrived for one ping. It carries the connection and
 * ping id, names itself with that id, and when run reports to the connection's service if the
 * answer is still missing.
 */
package app.push.core;

import com.xiaomi.push.service.XMPushService;

class PingCheckTask extends XMPushService.OooOOO_2 {
    final AbstractXmppConnection connection;
    final long pingId;

    PingCheckTask(AbstractXmppConnection connection, int callback, long pingId) {
        super(callback);
        this.connection = connection;
        this.pingId = pingId;
    }

    @Override
    public String OooO00o() {
        return "check the ping-pong." + pingId;
    }

    @Override
    public void OooO0O0() {
        Thread.yield();
        // Only when connectTime() holds and no pong matches pingId is the service called with code
        // 22 and a null argument.
        if (connection.connectTime() && !connection.isPongReceived(pingId)) {
            connection.service.OooOOo(22, null);
        }
    }
}
