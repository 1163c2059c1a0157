/*
 * Reads an identifier string from a vendor device-ID service. It binds to the service, waits for
 * its binder, and calls a() through the proxy from OooO00o_2.OooO0O0. The nested connection passes
 * the binder from the onServiceConnected callback to the waiting caller through a blocking queue.
 * After a successful bind, the caller unbinds on every path out.
 */
package com.alipay.sdk.OooO0O0.OooO0o0;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.sdk.OooO0O0.OooO0OO.OooO00o_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Oooo000 implements OooO00o_2 {

    @Override
    public String a(Context context) {
        OooO0O0_2 connection = new OooO0O0_2();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        // When bindService returns false no binding exists, so null is returned without waiting or
        // unbinding.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks for up to five seconds. It must not run on the main thread:
                // onServiceConnected is delivered there and could not arrive while this waits.
                IBinder binder = connection.OooO00o();
                // Exceptions from the wait or the remote call are caught and ignored, so the
                // method falls through to return null.
                return com.alipay.sdk.OooO0O0.OooOOo.OooOO0O.OooO00o_2.OooO0O0(binder).a();
            } catch (Exception ignored) {
            } finally {
                // Unbinding in finally releases the connection whether the call returns or throws.
                context.unbindService(connection);
            }
        }
        return null;
    }

    public static final class OooO0O0_2 implements ServiceConnection {
        /**
         * Single-use flag, set by the first call to OooO00o.
         */
        public boolean OooO00o = false;
        /**
         * Holds the binder from onServiceConnected until the waiting caller polls it.
         */
        public final LinkedBlockingQueue<IBinder> OooO0O0 = new LinkedBlockingQueue<>();

        // Waits up to five seconds for the service binder; may only be called once.
        public IBinder OooO00o() throws InterruptedException {
            if (this.OooO00o) {
                throw new IllegalStateException();
            }
            this.OooO00o = true;
            return this.OooO0O0.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put does not block here because the queue has no capacity bound.
                OooO0O0.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        /**
         * Disconnection is ignored, and a binder already queued stays available.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }
}
