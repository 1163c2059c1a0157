/*
 * Links a PushServiceClient to a bound service. On connect it wraps the binder in a Messenger,
 * stores it on the client and flushes the messages the client queued; on disconnect it clears the
 * messenger.
 */
package app.config4;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.logging.LogUtil;

class MessengerConnection implements ServiceConnection {
    final PushServiceClient mClient;

    MessengerConnection(PushServiceClient client) {
        this.mClient = client;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Holds the client's monitor while setting the messenger and draining the queue, so code
        // locking the same client sees both changes together.
        synchronized (this.mClient) {
            this.mClient.service = new Messenger(service);
            this.mClient.connecting = false;
            // Flush the messages queued while the service was not yet bound
            for (Message msg : this.mClient.pendingMessages) {
                try {
                    this.mClient.service.send(msg);
                } catch (RemoteException e) {
                    // A failed send is logged and skipped; the other messages still go, and the
                    // whole queue is cleared afterwards.
                    LogUtil.logException(e);
                }
            }
            this.mClient.pendingMessages.clear();
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName className) {
        // Pending messages are left as they are here.
        this.mClient.service = null;
        this.mClient.connecting = false;
    }
}
