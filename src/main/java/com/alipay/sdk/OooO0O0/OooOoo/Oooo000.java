/*
 * Client side of a binder interface named by a fixed descriptor string. a() fetches a string using
 * transaction code 1, and c() fetches a boolean using code 3. OooO0O0 turns a raw binder into an
 * Oooo000. It uses the in-process object when queryLocalInterface finds one, and otherwise wraps
 * the binder in the OooO00o_3 proxy, which marshals each call through Parcels.
 */
package com.alipay.sdk.OooO0O0.OooOoo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Oooo000 extends IInterface {

    public abstract java.lang.String a() throws RemoteException;

    public abstract boolean c() throws RemoteException;

    public static abstract class OooO00o_2 extends Binder implements Oooo000 {

        public OooO00o_2() {
        }

        public static Oooo000 OooO0O0(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface =
                        binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                return (Oooo000) ((localInterface != null) && (localInterface instanceof Oooo000)
                                ? (Oooo000) localInterface
                                : new Oooo000.OooO00o_2.OooO00o_3(binder));
            }
        }

        public static class OooO00o_3 implements Oooo000 {

            /**
             * Remote binder that every call is sent through; asBinder also returns it.
             */
            public IBinder OooO00o;

            public OooO00o_3(IBinder binder) {
                this.OooO00o = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.OooO00o;
            }

            @Override
            public java.lang.String a() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The interface token is written first so the receiving side can match the
                    // call to this descriptor.
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    this.OooO00o.transact(1, data, reply, 0);
                    // readException rethrows any exception the service wrote into the reply,
                    // before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both Parcels go back to the pool on success and on a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean c() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    boolean supported = false;
                    this.OooO00o.transact(3, data, reply, 0);
                    reply.readException();
                    // The reply encodes the boolean as an int, so any nonzero value, e.g. 1, gives
                    // true.
                    if (reply.readInt() != 0) {
                        supported = true;
                    }

                    return supported;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
