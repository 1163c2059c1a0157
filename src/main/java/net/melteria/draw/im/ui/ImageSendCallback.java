/*
 * Receives the outcome of sending an image message and forwards it to the caller's callback, if
 * SendImageRunnable was given one. Both onResult and onFinish then call the activity's
 * sendCompressedImage with the path the send started from, not the compressed one.
 */
package net.melteria.draw.im.ui;

import app.im.listener.ResultCallback;

class ImageSendCallback implements ResultCallback {

    final SendAfterCompress sender;

    ImageSendCallback(SendAfterCompress sendAfterCompress) {
        this.sender = sendAfterCompress;
    }

    @Override
    public void onResult(int code, String result) {

        ResultCallback con = sender.owner.callback;
        if (con != null) {
            con.onResult(code, result);
        }
        SendImageRunnable runnable = sender.owner;
        runnable.activity.sendCompressedImage(runnable.path);
    }

    @Override
    public void onFinish() {
        ResultCallback con = sender.owner.callback;
        if (con != null) {
            con.onFinish();
        }
        SendImageRunnable runnable = sender.owner;
        runnable.activity.sendCompressedImage(runnable.path);
    }
}
