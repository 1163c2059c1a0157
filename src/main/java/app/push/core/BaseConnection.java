/*
 * Base of a push server connection. It holds the connection state, moves it between connecting,
 * connected and disconnected in updateStatus, and tells each registered ConnectionListener about
 * the transition. Subclasses supply login, the send methods, compression and error handling, while
 * setChallenge is the step that turns a connecting connection into a connected one. Receive and
 * send listeners are stored with optional filters in StringDecoder wrappers. It also keeps recent
 * non-connected transitions with timestamps, a last-activity time for isActiveSince, and an
 * optional debugger chosen at construction.
 */
package app.push.core;

import android.util.Pair;

import app.logging.LogUtil;

import app.push.core.ConfigNamespace;

import com.xiaomi.push.ft;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.as;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The abstract class represents the connection between a SMACK
 * client and a XMPP server.
 */
public abstract class BaseConnection {

    public static boolean debugEnabled;
    /**
     * Shared by all instances, so each new connection takes the next id, starting at 0.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    protected final int connectionId;
    public static final int Connected = 1;
    public static final int Preparing_connecting = 0;
    public static final int Disconnected = 2;

    protected PushMarker debugger;
    protected XMPushService service;
    protected ConnectionConfiguration configuration;

    protected int sequenceNumber;
    protected long lastAckTime;
    protected volatile long lastSentTime;
    protected volatile long lastReceivedTime;
    /**
     * Holds up to six (state, time in milliseconds) pairs for transitions other than Connected.
     * Guarded by its own monitor.
     */
    private LinkedList<Pair<Integer, Long>> statusHistory;

    /**
     * Copy-on-write, so updateStatus iterates a snapshot even while listeners are added or
     * removed.
     */
    private final Collection<ConnectionListener> connectionListeners;
    /**
     * Keyed by listener, so registering the same listener again replaces its filter instead of
     * adding a second entry.
     */
    protected final Map<PacketListener, StringDecoder> packetListeners;
    protected final Map<PacketListener, StringDecoder> packetSendListeners;

    protected String challenge;
    protected String serverName;
    private int connectionState;
    /**
     * Written by updateActivity and read by isActiveSince, both under the instance lock. It is 0
     * until the first update.
     */
    private long lastActivityTime;
    protected long connectTime;

    static {
        // Boolean.getBoolean is true only when the system property exists and equals true,
        // ignoring case. If reading the property throws, the flag stays false.
        debugEnabled = false;
        try {
            debugEnabled = Boolean.getBoolean("smack.debugEnabled");
        } catch (Exception ignore) {
        }
        SmackConfigLoader.getVersion();
    }

    protected BaseConnection(XMPushService service, ConnectionConfiguration connectionConfiguration) {
        sequenceNumber = 0;
        lastAckTime = -1L;
        lastSentTime = 0L;
        lastReceivedTime = 0L;
        statusHistory = new LinkedList<>();
        connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
        packetListeners = new ConcurrentHashMap<>();
        packetSendListeners = new ConcurrentHashMap<>();
        debugger = null;
        challenge = "";
        serverName = "";
        connectionState = Disconnected;
        connectionId = idCounter.getAndIncrement();
        lastActivityTime = 0L;
        connectTime = 0L;
        configuration = connectionConfiguration;
        this.service = service;
        // Runs last because it reads configuration and needs debugger to still be null.
        initDebugger();
    }

    private String stateName(int newState) {
        if (newState == Connected) {
            return "connected";
        } else if (newState == Preparing_connecting) {
            return "connecting";
        } else if (newState == Disconnected) {
            return "disconnected";
        } else {
            return "unknown";
        }
    }

    /**
     * Keeps a rolling window of transitions: a seventh addition drops the oldest entry, so the
     * size stays at six. Reaching Connected wipes the history.
     */
    private void recordStatus(int connectionState) {
        synchronized (statusHistory) {
            if (connectionState == Connected) {
                statusHistory.clear();
            } else {
                statusHistory.add(new Pair<>(connectionState, System.currentTimeMillis()));
                if (statusHistory.size() > 6) {
                    statusHistory.remove(0);
                }
            }
        }
    }

    //Challenge
    public synchronized void setChallenge(String challenge) {
        // A challenge is accepted only while connecting; otherwise it is dropped and the state is
        // left alone. Only the first eight characters of its hash are logged, never the challenge
        // itself.
        if (this.connectionState == Preparing_connecting) {
            LogUtil.logInfo("setChallenge hash = " + Md5Hex.md5(challenge).substring(0, 8));
            this.challenge = challenge;
            updateStatus(Connected, 0, null);
            return;
        }
        LogUtil.logInfo("ignore setChallenge because connection was disconnected");
    }

    public abstract void login(String userId, String token) throws ft;

    public void addConnectionListener(ConnectionListener listener) {
        if (listener == null)
            return;
        if (!connectionListeners.contains(listener))
            connectionListeners.add(listener);
    }

    public void addPacketListener(PacketListener packetListener, MessageFilter messageFitler) {
        // A null listener throws. The filter may be null, which lets every packet through in
        // StringDecoder.notifyPacket.
        if (packetListener == null)
            throw new NullPointerException("Packet listener is null.");
        StringDecoder packetListenerObject = new StringDecoder(packetListener, messageFitler);
        packetListeners.put(packetListener, packetListenerObject);
    }

    //Updates the connection state and notifies the connection listeners
    public void updateStatus(int newState, int reason, Exception e) {
        // Only an actual change is logged, but recording and listener calls below still run when
        // the same state is set again.
        if (newState != connectionState)
            LogUtil.logInfo(String.format("update the connection status. %1$s -> %2$s : %3$s ",
                    stateName(connectionState), stateName(newState), ConfigNamespace.describe(reason)));
        // Transitions seen while the network is unavailable are not kept in the history.
        if (NetworkUtils.isNetworkAvailable(service))
            recordStatus(newState);
        // A value other than the three state constants matches no branch: it may be recorded, but
        // the state stays unchanged and no listener is called.
        if (newState == Connected) {
            service.OooOOo0(10);
            // The state is set even when the previous state was not connecting; this log line is
            // the only check.
            if (connectionState != Preparing_connecting)
                LogUtil.logInfo("try set connected while not connecting.");
            // The state is assigned before the loop, so listeners already see isConnected as true
            // inside onConnected.
            connectionState = newState;
            for (ConnectionListener connectionListeners : this.connectionListeners)
                connectionListeners.onConnected(this);
        } else if (newState == Preparing_connecting) {
            if (connectionState != Disconnected)
                LogUtil.logInfo("try set connecting while not disconnected.");
            connectionState = newState;
            for (ConnectionListener connectionListeners : this.connectionListeners)
                connectionListeners.onConnecting(this);
        } else if (newState == Disconnected) {
            service.OooOOo0(10);
            // The callback depends on the previous state. Connecting gives onConnectFailed, with a
            // CancellationException when no exception was passed. Connected gives onDisconnected.
            // Already disconnected notifies nobody. The state changes only after the callbacks, so
            // listeners still read the old state.
            if (connectionState == Preparing_connecting) {
                for (ConnectionListener connectionListeners : this.connectionListeners)
                    connectionListeners.onConnectFailed(this, e == null ? new CancellationException("disconnect while connecting") : e);
            } else if (connectionState == Connected) {
                for (ConnectionListener connectionListeners : this.connectionListeners)
                    connectionListeners.onDisconnected(this, reason, e);
            }
            connectionState = newState;
        }
    }

    public abstract void sendBlob(Blob blob) throws ft;

    public abstract void sendBlobs(Blob[] blobArray) throws ft;

    public boolean isSecure() {
        return false;
    }

    public abstract void sendPacket(as.OooO0O0_2 packet) throws ft;

    public abstract void sendPushPacket(PushPacket pushPacket) throws ft;

    public abstract void onError(int errorCode, Exception ex);

    /**
     * True when the last recorded activity is at or after the given time. Before any activity the
     * stored time is 0, so only an argument of 0 or less passes.
     */
    public synchronized boolean isActiveSince(long activeTime) {
        return lastActivityTime >= activeTime;
    }

    public void removeConnectionListener(ConnectionListener connListener) {
        connectionListeners.remove(connListener);
    }

    public void addPacketSendListener(PacketListener packetListener, MessageFilter messageFilter) {
        if (packetListener == null)
            throw new NullPointerException("Packet listener is null.");
        StringDecoder notify = new StringDecoder(packetListener, messageFilter);
        packetSendListeners.put(packetListener, notify);
    }

    public synchronized void updateActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    public boolean isConnecting() {
        return connectionState == Preparing_connecting;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public boolean isConnected() {
        return connectionState == Connected;
    }

    public long getLastReceivedTime() {
        return lastReceivedTime;
    }

    public String getServerName() {
        return configuration.getServerName();
    }

    public void clearStatusHistory() {
        synchronized (statusHistory) {
            statusHistory.clear();
        }
    }

    public ConnectionConfiguration getConfiguration() {
        return configuration;
    }

    public String getResource() {
        return configuration.getResource();
    }

    public int getConnectionState() {
        return this.connectionState;
    }

    protected void initDebugger() {
        // Returns early when debugging is off or a debugger already exists, so a second call keeps
        // the current one.
        if (!configuration.isDebuggerEnabled())
            return;
        if (debugger != null)
            return;
        Class debuggerClass = null;
        String debuggerClassName = null;
        try {
            // The system property names a debugger class. When it is unset, cannot be read, or the
            // class fails to load (the stack trace is printed), DefaultDebugger is used instead.
            debuggerClassName = System.getProperty("smack.debuggerClass");
        } catch (Throwable ignore) {
        }
        if (debuggerClassName != null) {
            try {
                debuggerClass = Class.forName(debuggerClassName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (debuggerClass == null)
            debugger = new DefaultDebugger(this);
        else {
            try {
                // The named class needs a public constructor taking a BaseConnection and must
                // produce a PushMarker. Any failure, including a wrong type, becomes an
                // IllegalArgumentException that escapes the connection constructor.
                Class args2[] = new Class[1];
                args2[0] = BaseConnection.class;
                Constructor constructor = debuggerClass.getConstructor(args2);
                Object params[] = new Object[1];
                params[0] = (this);
                debugger = (PushMarker) constructor.newInstance(params);
            } catch (Exception e) {
                throw new IllegalArgumentException("Can't initialize the configured debugger!", e);
            }
        }
    }

    public abstract void setCompressed(boolean c) throws ft;

    /**
     * Pairs a listener with an optional filter. Blobs always reach the listener; packets reach it
     * only when the filter is null or accepts them.
     */
    public static class StringDecoder {
        private PacketListener listener;
        private MessageFilter filter;

        public StringDecoder(PacketListener listener1, MessageFilter filter1) {
            listener = listener1;
            filter = filter1;
        }

        public void notifyBlob(Blob blob) {
            listener.processBlob(blob);
        }

        public void notifyPacket(PushPacket packet) {
            if (filter == null || filter.accept(packet))
                listener.processPacket(packet);
        }
    }
}
