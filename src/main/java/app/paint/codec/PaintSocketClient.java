/*
 * Keeps one OkHttp WebSocket open for a drawing session, retries after failures and hands every
 * received frame to the registered activities. resume calls connectIfNeeded, which opens the
 * socket asynchronously, and the SocketListener callbacks then move the shared state field. onOpen
 * marks the socket connected, while onFailure clears it so that scheduleReconnect can post
 * retryRunnable one second later. Callback events arriving off the main thread are re-posted
 * through the handler. pause sets userPaused and disconnects, which stops reconnects and closes
 * sockets that open later, until resume.
 */
package app.paint.codec;

import android.os.Handler;
import android.os.Looper;

import net.melsatia.ResponseCallback;
import app.crypto.StringCipher;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.melteria.draw.activities.BaseSocketActivity;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.JsonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * PaintSocketClient 维护绘图场景下的 WebSocket 会话，负责连接管理、重连与消息分发。
 */
public class PaintSocketClient {
    private String url;
    /**
     * Retries posted since the last successful open or cancelRetry; compared with maxRetries in
     * scheduleReconnect.
     */
    private int retryCount = 0;
    private int maxRetries = 5;
    private SocketListener listener;
    private OkHttpClient httpClient;
    private Request request;
    private WebSocket socket;
    /**
     * Created with the no-argument constructor, so posted callbacks and retries run on the looper
     * of the thread that builds this client.
     */
    private Handler handler = new Handler();
    private ResponseCallback callback;

    /**
     * When set, a failure ends the session with onFinish instead of scheduling a retry.
     */
    private boolean reconnectBlocked = false;
    private static final int SOCKET_STATE_IDLE = -1;

    private static final int SOCKET_STATE_CONNECTING = 0;
    private static final int SOCKET_STATE_CONNECTED = 1;
    private static final int SOCKET_STATE_TRY_CONNECT = 2;
    private int state = SOCKET_STATE_IDLE;
    /**
     * Set by pause and cleared by resume; while set, scheduleReconnect does nothing and onOpen
     * closes any socket that opens.
     */
    private boolean userPaused;
    private ArrayList<BaseSocketActivity> activities = new ArrayList<>();

    private Lock lock = new ReentrantLock();

    /**
     * OkHttp calls these methods on its own threads, so each ResponseCallback event is re-posted
     * to the handler unless already on the main thread.
     */
    public class SocketListener extends WebSocketListener {
        private final String label = StringCipher.decrypt("NQIGCzYVAzoBFwoVBDwIHRAEHgQb");

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {

            int messageCode = code;
            String message = reason;

            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccessCode(messageCode, message);
                    }
                });
            } else {
                callback.onSuccessCode(messageCode, message);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close with code 1000 and clears the socket before reporting
            // onErrorCode, so sendRaw stops using a closing socket.
            webSocket.close(1000, StringCipher.decrypt("Hg4cCQAcQQoCGxIV"));
            clearSocket();
            int messageCode = code;
            String message = reason;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onErrorCode(messageCode, message);
                    }
                });
            } else {
                callback.onErrorCode(messageCode, message);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {


            // Clearing first sets the state to idle, which lets connectIfNeeded reopen when the
            // retry runs instead of returning early. When reconnecting is blocked, onFinish is
            // posted before the exception; either way onException is reported.
            clearSocket();

            Throwable finalT = t;
            Response finalResponse = response;


            if (!reconnectBlocked) {
                scheduleReconnect();
            } else {
                cancelRetry();


                if (Looper.myLooper() != Looper.getMainLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } else {
                    callback.onFinish();
                }

            }

            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException(finalT, finalResponse);
                    }
                });
            } else {
                callback.onException(finalT, finalResponse);
            }


        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            dispatchText(text);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {

            Response finalResponse = response;
            // A socket that opens after pause is closed at once and never stored.
            if (userPaused) {
                webSocket.close(1000, StringCipher.decrypt("Hg4cCQAcQQoCGxIV"));
                return;
            }
            // State only becomes CONNECTED here, so sendRaw rejects sends until the handshake
            // completes.
            socket = webSocket;
            setState(SOCKET_STATE_CONNECTED);
            // Resets retryCount so the next failure starts a fresh run of five retries.
            cancelRetry();

            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponseReceived(finalResponse);
                    }
                });
            } else {
                callback.onResponseReceived(finalResponse);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            dispatchBinary(bytes);
        }

    }

    public PaintSocketClient(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    private void cancelRetry() {
        handler.removeCallbacks(retryRunnable);
        retryCount = 0;
    }

    private synchronized int getStateSync() {
        return state;
    }

    /**
     * Opens only from idle or try-connect state; because this is synchronized, two callers cannot
     * both pass the check and open two sockets.
     */
    private synchronized void connectIfNeeded() {
        int st = getStateSync();
        if (st == SOCKET_STATE_CONNECTING || st == SOCKET_STATE_CONNECTED) {
            return;
        }
        setState(SOCKET_STATE_CONNECTING);
        openSocket();
    }

    private void disconnect() {
        if (state == SOCKET_STATE_IDLE) {
            return;
        }
        cancelRetry();
        if (socket != null) {
            // OkHttp's close returns false when the socket is already closing or closed. In that
            // case the listener's onClosed is called directly with code 1001 so the callback still
            // hears of it.
            if (!socket.close(1000, StringCipher.decrypt("Hg4cCQAcQQoCGxIV"))) {
                if (listener != null) {
                    listener.onClosed(socket, 1001, StringCipher.decrypt("EQMACxMdAAVOFw0fAxU="));
                }
            }
        }
        setState(SOCKET_STATE_IDLE);
    }

    /**
     * Builds the client (five-second connect timeout), request and listener on first use and
     * reuses them afterwards. newWebSocket returns at once, and the outcome arrives later through
     * onOpen or onFailure. If the thread is interrupted while waiting for the lock, no socket is
     * opened.
     */
    private void openSocket() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(5000l, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        if (request == null) {
            request = new Request.Builder().url(url).build();
        }
        if (listener == null) {
            listener = new SocketListener();
        }
        try {
            lock.lockInterruptibly();
            try {
                socket = httpClient.newWebSocket(request, listener);
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
        }

    }

    /**
     * Refuses to send unless onOpen has stored a socket and marked it connected. OkHttp's send
     * returns false when it will not queue the frame, for example after close, and that starts a
     * reconnect.
     */
    private boolean sendRaw(Object message) {
        if (socket == null || state != SOCKET_STATE_CONNECTED) {
            return false;
        }
        boolean ok = true;
        if (message instanceof String) {
            ok = socket.send((String) message);
        } else if (message instanceof ByteString) {
            ok = socket.send((ByteString) message);
        } else if (message instanceof byte[]) {
            ok = socket.send(ByteString.of((byte[]) message));
        }
        if (!ok) {
            scheduleReconnect();
        }
        return ok;
    }

    private synchronized void clearSocket() {
        socket = null;
        setState(SOCKET_STATE_IDLE);
    }

    /**
     * Frames that decompressEntity rejects come back as null and are dropped. Other frames go to
     * every activity in registration order while this client's monitor is held.
     */
    private synchronized void dispatchBinary(ByteString bytes) {
        WebSocketDataEntity socketPacket = PaintPacketCodec.decompressEntity(bytes.toByteArray());
        if (socketPacket != null) {
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).onSocketMessage(socketPacket);
            }
        }
    }

    private synchronized void dispatchText(String text) {
        WebSocketDataEntity socketPacket = JsonUtils.parseObject(WebSocketDataEntity.class, text);
        if (socketPacket != null) {
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).onSocketMessage(socketPacket);
            }
        }
    }

    /**
     * Shuts down the OkHttp dispatcher's executor and drops the client, so a later openSocket
     * builds a new one.
     */
    public synchronized void release() {
        if (httpClient != null) {
            httpClient.dispatcher().executorService().shutdown();
            httpClient = null;
        }
    }

    private synchronized void setState(int newState) {
        state = newState;
    }

    public int getState() {
        return state;
    }

    public void addActivity(BaseSocketActivity activity) {
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public synchronized boolean send(byte[] bytes) {
        return sendRaw(bytes);
    }

    public void setReconnectBlocked(boolean reconnectBlocked) {
        this.reconnectBlocked = reconnectBlocked;
    }

    public void pause() {
        userPaused = true;
        disconnect();
    }

    public void resume() {
        userPaused = false;
        connectIfNeeded();
    }

    /**
     * Runs one second after scheduleReconnect has already incremented retryCount, so onProgress
     * reports 1 through 5 out of 5.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onProgress(retryCount, maxRetries);
            }
            connectIfNeeded();
        }
    };

    /**
     * The first failure and the next four failed retries each post retryRunnable and raise
     * retryCount, from 0 up to 5. When the fifth retry also fails, retryCount is 5, so this call
     * reports onFinish and returns the state to idle without posting.
     */
    public void scheduleReconnect() {
        if (userPaused || reconnectBlocked) {
            return;
        }
        setState(SOCKET_STATE_TRY_CONNECT);
        if (retryCount >= maxRetries) {

            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            } else {
                callback.onFinish();
            }

            setState(SOCKET_STATE_IDLE);
            return;
        }
        handler.postDelayed(retryRunnable, 1000);
        retryCount++;
    }

    public void removeActivity(BaseSocketActivity activity) {
        activities.remove(activity);
    }
}
