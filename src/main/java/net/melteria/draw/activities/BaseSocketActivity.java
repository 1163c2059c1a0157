package net.melteria.draw.activities;

import android.os.Handler;

import net.melteria.draw.paint.model.WebSocketDataEntity;

import app.paint.codec.PaintSocketClient;

import net.melsatia.ResponseCallback;

public abstract class BaseSocketActivity extends BaseActivity {

    protected PaintSocketClient socket;
    private Handler handler = new Handler();
    private boolean wasDisconnected = false;
    private String address;
    private ResponseCallback socketListener;
    private Runnable idleDisconnectTask = new Runnable() {
        @Override
        public void run() {
            if (socket != null) {
                int state = socket.getState();
                if (state != -1) {
                    closeSocket();
                    wasDisconnected = true;
                }
            }
        }
    };

    private void closeSocket() {
        if (socket != null) {
            socket.removeActivity(this);
            socket.pause();
            socket.release();
            socket = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        handler.removeCallbacksAndMessages(null);
        closeSocket();
    }

    protected boolean sendData(byte[] data) {
        if (socket != null && data != null) {
            return socket.send(data);
        } else {
            return false;
        }
    }

    public void onSocketMessage(WebSocketDataEntity dataEntity) {
    }

    protected final void connectSocket(String address,
                                       ResponseCallback listener) {
        this.address = address;
        this.socketListener = listener;
        socket = new PaintSocketClient(address, listener);
        socket.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        closeSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (socket != null) {
            socket.setReconnectBlocked(true);
        }
        handler.postDelayed(idleDisconnectTask, 90 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.addActivity(this);
            socket.setReconnectBlocked(false);
        } else if (wasDisconnected) {
            connectSocket(address, socketListener);
            socket.addActivity(this);
            wasDisconnected = false;
            onSocketReconnected();
        }
    }

    protected void onSocketReconnected() {
    }
}
