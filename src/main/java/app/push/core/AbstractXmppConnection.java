/*
 * Opens and tears down the TCP socket of a push connection and keeps per-host statistics.
 * connectOnce sets status 0 and passes the configured host and port to connectToHosts. That method
 * tries each fallback address in order, stops at the first success and records success or failure
 * timings in the host's bucket before persisting them. Subclasses supply connectInternal and the
 * post-connect hook. On errors, closeSocket sets status 2 only once, and checkShortConnection
 * gives a host a failure record after repeated connections that end within five minutes.
 */
package app.push.core;

import android.os.SystemClock;
import android.text.TextUtils;

import app.logging.LogUtil;

import com.xiaomi.push.ft;
import com.xiaomi.push.o0OoOo0_2;
import com.xiaomi.push.service.XMPushService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public abstract class AbstractXmppConnection extends BaseConnection {
    protected Socket socket;
    protected XMPushService service;
    private String connectedHost;
    /**
     * Counts connections in a row that ended within 300000 ms while the network was up; it is
     * reset to 0 after reaching 2 or when a connection lasted longer.
     */
    private int shortConnCount;
    protected Exception lastException = null;
    String defaultHost = null;
    /**
     * All three timestamps come from SystemClock.elapsedRealtime; closeSocket zeroes the receive
     * and active stamps.
     */
    protected volatile long lastReceiveTime = 0;
    protected volatile long lastActiveTime = 0;
    /**
     * Stays 0 until a connect succeeds, so onError skips the short-connection check when no
     * connection was made.
     */
    protected volatile long connectTime = 0;

    public AbstractXmppConnection(XMPushService service, ConnectionConfiguration configuration)  {
        super(service, configuration);
        this.service = service;
    }

    /**
     * Parameter i is the port used for addresses that carry no port of their own; when no address
     * connects, an ft is thrown with one line per failed host.
     */
    private void connectToHosts(String host, int i) throws ft {
        lastException = null;
        ArrayList<String> hosts = new ArrayList<>();
        HostFallback bucket;
        int startTimer = LogUtil.startTimer("get bucket for host : " + host);
         bucket = getHostStats(host);
        LogUtil.endTimer(startTimer);
        if (bucket != null) {
            hosts = bucket.listAddresses(true);
        }

        // With no bucket or an empty address list, the bare host is the only candidate.
        if (hosts.isEmpty()) {
            hosts.add(host);
        }
        connectTime = 0L;
        // Read before the loop so a network change during the attempts can be detected in the
        // finally block.
        String netType = NetworkUtils.getNetworkType(service);
        StringBuilder sb = new StringBuilder();
        // Despite its name, this becomes true only after connect and onSocketConnected both
        // succeed, and it marks success for the finally block and the final throw.
        boolean keepTrying = false;

        for (String host2: hosts) {
            long start = System.currentTimeMillis();
            connectionCount++;

            try {
                LogUtil.logInfo("begin to connect to " + host2);
                socket = createSocket();
                InetSocketAddress socketAddress = HostAddress.toInetSocketAddress(host2, i);
                // A host that neither accepts nor refuses within 8000 ms counts as a failure and
                // the next address is tried.
                socket.connect(socketAddress, 8000);
                LogUtil.logInfo("tcp connected");
                // Disables Nagle buffering so small stanzas are sent without delay.
                socket.setTcpNoDelay(true);
                connectedHost = host2;
                onSocketConnected();
                keepTrying = true;

                long end = System.currentTimeMillis();
                connectCostTime = end - start;
                networkName = netType;
                if (bucket != null) {
                    bucket.recordSuccessForHost(host2, connectCostTime, 0);
                }
                // Connect cost uses wall-clock millis, while connectTime uses the monotonic clock
                // that checkShortConnection compares against.
                connectTime = SystemClock.elapsedRealtime();
                LogUtil.logInfo("connected to " + host2 + " in " + connectCostTime);
                break;
            } catch (Exception exception) {
                this.lastException = exception;
            } catch (Throwable th) {
                this.lastException = new Exception("abnormal exception", th);
                LogUtil.logError(th);
            } finally {
                // The finally block also runs on success; keepTrying limits the failure
                // bookkeeping to failed attempts.
                if (!keepTrying) {
                    LogUtil.logWarning("SMACK: Could not connect to:" + host2);
                    sb.append("SMACK: Could not connect to ");
                    sb.append(host2);
                    sb.append(" port:");
                    sb.append(i);
                    sb.append(" err:");
                    sb.append(this.lastException.getClass().getSimpleName());
                    sb.append("\n");
                    o0OoOo0_2.OooO0oo(host2, this.lastException);
                    if (bucket != null) {
                        bucket.recordFailureForHost(host2, System.currentTimeMillis() - start, 0, this.lastException);
                    }
                    // Stop trying further hosts once the network has changed
                    if (!TextUtils.equals(netType, NetworkUtils.getNetworkType(this.service))) {
                        break;
                    }
                }
            }
        }

        // Persists whatever was recorded, whether or not a host connected.
        HostManager.getInstance().persist();
        if (!keepTrying) {
            throw new ft(sb.toString());
        }
    }

    private void connectWithConfig(ConnectionConfiguration connectionConfiguration) throws ft {
        connectToHosts(connectionConfiguration.getHost(), connectionConfiguration.getPort());
    }

    // Looks up the bucket for the host and refreshes it in the background when it is stale.
    HostFallback getHostStats(String host) {
        HostManager hostManager = HostManager.getInstance();

        // The stale bucket is still returned and used for this attempt; AsyncInvoker runs later on
        // the background queue.
        HostFallback bucket = hostManager.lookupHostBucket(host, false);
        if (!bucket.isFresh()) {
            AsyncRunner.execute(new AsyncInvoker(this, host));
        }
        return bucket;
    }

    @Override
    public String getConnectedHost() {
        return this.connectedHost;
    }

    @Override
    public void connect(boolean firstConnect) throws ft {
        long start = System.currentTimeMillis();
        connectInternal(firstConnect);
        // On a reconnect, a PingCheckTask carrying code 13 and the start time is posted to the
        // service to run 10000 ms later.
        if (!firstConnect)
            this.service.OooOo0o(new PingCheckTask(this, 13, start), 10000L);
    }

    @Override
    public void onError(int i, Exception exception) {
        closeSocket(i, exception);
        // Only an exception or reason 18 counts, and only after a successful connect.
        if ((exception != null || i == 18) && this.connectTime != 0L) {
            checkShortConnection(exception);
        }
    }

    /**
     * Can be overridden to supply another Socket subclass; connectToHosts makes a new one for each
     * address.
     */
    public Socket createSocket() {
        return new Socket();
    }

    public void markActive() {
        this.lastActiveTime = SystemClock.elapsedRealtime();
    }

    protected void recordHostResult(String str, long l, Exception exception) {
        // The failure is recorded in the bucket of the configured server host, with l as the cost,
        // and is persisted at once.
        HostFallback bucke = HostManager.getInstance().lookupHostBucket(ConnectionConfiguration.getServerHost(), false);
        if (bucke != null) {
            bucke.recordFailureForHost(str, l, 0, exception);
            HostManager.getInstance().persist();
        }
    }

    /**
     * Being synchronized with an early return makes closing happen once: a second call while
     * status is already 2 changes nothing, so the first reason and exception are kept.
     */
    protected synchronized void closeSocket(int i, Exception exception) {
        if (getConnectionStatus() == 2) {
            return;
        }
        setConnectionStatus(2, i, exception);
        connectionName = "";
        try {
            // Close errors are ignored because the status has already been updated.
            socket.close();
        } catch (Throwable th) {
        }
        this.lastReceiveTime = 0;
        this.lastActiveTime = 0;
    }
    protected abstract void connectInternal(boolean retry) throws ft;

    // Repeated short-lived connections demote the current host.
    protected void checkShortConnection(Exception exception) {
        // Example: connected at elapsed 1,000,000 ms and failed at 1,200,000 ms, a gap of 200,000,
        // below 300,000, so the count goes 0→1 and a second such drop reaches 2 and demotes the
        // host. Drops while the network is down are not counted.
        if (SystemClock.elapsedRealtime() - this.connectTime < 300000) {
            if (NetworkUtils.isNetworkConnected(this.service)) {
                shortConnCount++;
                if (this.shortConnCount >= 2) {
                    String host = getConnectedHost();
                    LogUtil.logInfo("max short conn time reached, sink down current host:" + host);
                    recordHostResult(host, 0, exception);
                    shortConnCount = 0;
                }
            }
        } else {
            shortConnCount = 0;
        }
    }

    // Hook called once the TCP socket is connected; subclasses override it.
    protected  void onSocketConnected() {
        throw null;
    }
    public void notifyError(int reason, Exception exception) {
        // The shutdown is posted to the service as a ShutdownTask instead of closing the socket on
        // the caller's thread.
        this.service.OooOo0O(new ShutdownTask(this, 2, reason, exception));
    }

    public String getConnectionName() {
        return connectionName;
    }

    /**
     * Calls made while already connected or connecting return without doing anything; an
     * IOException from connecting is wrapped in ft.
     */
    public synchronized void connectOnce() throws ft {
        try {
        if (isConnected() || isConnecting()) {
            LogUtil.logInfo("WARNING: current xmpp has connected");
            return;
            }
        setConnectionStatus(0, 0, null);
        connectWithConfig(this.configuration);

        } catch (IOException ie) {
            throw new ft(ie);
        }
    }

    public void markReceived() {
        this.lastReceiveTime = SystemClock.elapsedRealtime();
    }

}
