/*
 * Holds a connection, a reason code and an exception. OooO0O0 passes the reason and exception to
 * the connection's service through OooOOo, and OooO00o returns a text that names both.
 */
package app.push.core;

import com.xiaomi.push.service.XMPushService;

class ShutdownTask extends XMPushService.OooOOO_2 {
    final AbstractXmppConnection connection;
    final Exception error;
    final int reason;

    ShutdownTask(AbstractXmppConnection conn, int taskId, int reason2, Exception exception) {
        super(taskId);
        this.connection = conn;
        this.reason = reason2;
        this.error = exception;
    }

    @Override
    public String OooO00o() {
        return "shutdown the connection. " + this.reason + ", " + this.error;
    }

    @Override
    public void OooO0O0() {
        this.connection.service.OooOOo(this.reason, this.error);
    }
}
