/*
 * Client side of a Binder interface for a service that returns a device id string, following the
 * AIDL stub and proxy pattern. asInterface returns the in-process implementation when the binder
 * has one registered under the interface descriptor, and otherwise wraps the binder in a proxy
 * that marshals each call into a Parcel transaction.
 */
package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {
        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            // A local object that does not implement this interface also falls back to the proxy.
            if (localInterface == null || !(localInterface instanceof DeviceIdService)) {
                return new DeviceIdServiceProxy(binder);
            }
            return (DeviceIdService) localInterface;
        }

        public static class DeviceIdServiceProxy implements DeviceIdService {
            public IBinder remote;

            public DeviceIdServiceProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Transaction code 1 selects getDeviceId, and flag 0 makes the call wait for
                    // the remote reply.
                    remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the service reported before the string
                    // is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
