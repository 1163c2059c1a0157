/*
 * Callbacks that BaseConnection.updateStatus invokes on state transitions, once per registered
 * listener.
 */
package app.push.core;

public interface ConnectionListener
{
    public abstract void onConnected(BaseConnection c);

    public abstract void onConnecting(BaseConnection c);

    public abstract void onDisconnected(BaseConnection c, int reason, Exception e);

    public abstract void onConnectFailed(BaseConnection c, Exception e);
}
