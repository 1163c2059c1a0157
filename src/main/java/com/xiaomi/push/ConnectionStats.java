/*
 * Measures how long the network and the push channel stay up by reacting to connection events and
 * adding elapsed time into netDuration and channelDuration. Each open period is marked by an
 * elapsedRealtime start value, where zero means the period is not open. refreshStats closes both
 * periods, adds them to the totals and, while the network is connected, reopens them from the
 * current state. Once enough network time builds up, uploadStats hands the totals in an ey record
 * to StatsCollector and resets them. Error events also keep the first failure and log this UID's
 * traffic since the previous error.
 */
package com.xiaomi.push;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import app.push.core.BaseConnection;
import app.push.core.ConnectionListener;
import app.util.NetworkUtils;
import app.push.core.SmackConfigLoader;
import app.logging.LogUtil;

public class ConnectionStats implements ConnectionListener {
    BaseConnection connection;
    private String connectionPoint;
    /**
     * errorCode and exception keep only the first error since the last successful connect;
     * onConnected clears them.
     */
    private int errorCode;
    private Exception exception;
    private long netConnectedTime = 0;
    private long netDuration = 0;
    private long channelConnectedTime = 0;
    private long channelDuration = 0;
    /**
     * Traffic counters from the last sample, or -1 when TrafficStats could not be read.
     */
    private long lastTxBytes = 0;
    private long lastRxBytes = 0;
    XMPushService service;

    ConnectionStats(XMPushService service) {
        this.service = service;
        connectionPoint = "";
        // resetStats reads this.service, so the field must be set before this call.
        resetStats();

        int uid = android.os.Process.myUid();
        try {
            lastRxBytes = TrafficStats.getUidRxBytes(uid);
            lastTxBytes = TrafficStats.getUidTxBytes(uid);
        } catch (Exception e) {
            LogUtil.warn("Failed to obtain traffic data during initialization: " + e);
            lastRxBytes = -1;
            lastTxBytes = -1;
        }
    }

    /**
     * Zeroes both totals and reopens each period whose condition holds now, so counting restarts
     * at the reset.
     */
    private void resetStats() {
        netDuration = 0;
        channelDuration = 0;
        netConnectedTime = 0;
        channelConnectedTime = 0;

        long time = SystemClock.elapsedRealtime();
        if (NetworkUtils.isConnected(this.service)) {
            netConnectedTime = time;
        }
        if (this.service.OoooOoo()) {
            channelConnectedTime = time;
        }
    }

    private synchronized void uploadStats() {
        LogUtil.info("stat connpt = " + connectionPoint + " netDuration = " + netDuration
                + " ChannelDuration = " + channelDuration + " channelConnectedTime = " + channelConnectedTime);
        ey data = new ey();
        data.OooO00o = 0;
        data.OooO(ex.CHANNEL_ONLINE_RATE.OooO0OO());
        data.OooOO0(connectionPoint);
        data.OooOo0o((int) (System.currentTimeMillis() / 1000));
        // Milliseconds are cut down to whole seconds, e.g. 95,400 ms is sent as 95. The resetStats
        // below keeps these totals from being reported twice.
        data.OooOOOO((int) (netDuration / 1000));
        data.OooOOoo((int) (channelDuration / 1000));
        StatsCollector.getInstance().addStat(data);
        resetStats();
    }

    // ConnectionListener interface implementation
    @Override
    public void onConnected(BaseConnection connection) {
        errorCode = 0;
        exception = null;
        this.connection = connection;
        connectionPoint = NetworkUtils.getConnectionPoint(this.service);
        o0OoOo0_2.OooO0OO(0, ex.CONN_SUCCESS.OooO0OO());
    }

    @Override
    public void onConnectionFailed(BaseConnection connection, Exception e) {
        boolean isConnected = NetworkUtils.isConnected(this.service);
        o0OoOo0_2.OooO0Oo(0, ex.CHANNEL_CON_FAIL.OooO0OO(), 1, connection.getHost(), isConnected ? 1 : 0);
        refreshStats();
    }

    @Override
    public void onDisconnected(BaseConnection connection) {
        refreshStats();
        // Restarts the channel period at the moment of disconnect, whatever refreshStats just
        // decided.
        channelConnectedTime = SystemClock.elapsedRealtime();
        o0OoOo0_2.OooO0o0(0, ex.CONN_SUCCESS.OooO0OO(), connection.getHost(), connection.getConnectTries());
    }

    @Override
    public void onConnectionError(BaseConnection connection, int errorCode, Exception e) {
        // Later errors are not recorded until onConnected clears the fields, but they still update
        // durations and traffic.
        if (this.errorCode == 0 && this.exception == null) {
            this.errorCode = errorCode;
            this.exception = e;

            o0OoOo0_2.OooOO0O(connection.getHost(), e);
        }
        // For code 22 the channel period ends at the connection's last activity plus half the ping
        // interval. For example, a start of 10000, last activity at 70000 and a ping interval of
        // 240000 add 60000 + 120000. A negative gap counts as zero.
        if (errorCode == 22 && channelConnectedTime != 0) {
            long duration = connection.getLastActiveTime() - channelConnectedTime;
            if (duration < 0) {
                duration = 0L;
            }
            channelDuration += SmackConfigLoader.getPingInterval() / 2 + duration;
            // Zeroing the start keeps refreshStats below from counting this period again.
            channelConnectedTime = 0L;
        }
        refreshStats();

        int uid = android.os.Process.myUid();
        long rxBytes = -1L;
        long txBytes = -1L;
        try {
            // Both values are read before either is stored, so a failure leaves both at -1 rather
            // than one fresh and one stale.
            long uidRxBytes = TrafficStats.getUidRxBytes(uid);
            txBytes = TrafficStats.getUidTxBytes(uid);
            rxBytes = uidRxBytes;
        } catch (Exception e2) {
            LogUtil.warn("Failed to obtain traffic data: " + e2);
        }
        LogUtil.info(
                "Stats rx=" + (rxBytes - lastRxBytes) + ", tx=" + (txBytes - lastTxBytes));
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
    }

    public synchronized void refreshStats() {
        if (service == null) {
            return;
        }
        String cur = NetworkUtils.getConnectionPoint(this.service);
        boolean isConnected = NetworkUtils.isConnected(this.service);
        long time = SystemClock.elapsedRealtime();

        // Network and channel starts are tested differently (greater than zero versus nonzero);
        // either way, zero means the period is closed.
        if (netConnectedTime > 0) {
            netDuration += time - netConnectedTime;
            netConnectedTime = 0L;
        }
        if (channelConnectedTime != 0) {
            channelDuration += time - channelConnectedTime;
            channelConnectedTime = 0L;
        }
        if (isConnected) {
            long duration = netDuration;
            // Uploads when the connection point changed after more than 30 s of network time, or
            // in any case after 5,400,000 ms (90 min). For example, 45 s on the old point plus a
            // new point triggers an upload before connectionPoint is switched.
            if ((!TextUtils.equals(connectionPoint, cur) && duration > 30000L) || duration > 5400000L) {
                uploadStats();
            }
            connectionPoint = cur;

            // uploadStats may already have reopened the network period through resetStats; in that
            // case its time is kept.
            if (netConnectedTime == 0) {
                netConnectedTime = time;
            }
            if (this.service.OoooOoo()) {
                channelConnectedTime = time;
            }
        }
    }

    Exception getException() {
        return exception;
    }
}
