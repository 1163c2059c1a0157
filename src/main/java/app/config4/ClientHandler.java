/*
 * Handler bound to a given Looper that keeps a reference to its owning client and passes every
 * message to the base Handler.
 */
package app.config4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ClientHandler extends Handler {
    final PushServiceClient owner;

    ClientHandler(PushServiceClient client, Looper looper) {
        super(looper);
        this.owner = client;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
