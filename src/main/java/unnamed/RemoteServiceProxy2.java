/*
 * Binder proxy that writes the interface token and a string array into a Parcel and sends it to
 * the remote binder as transaction 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy2 implements RemoteService {
    /**
     * Must be set before any call, or transact fails with a NullPointerException.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public final void sendStringArray(String[] stringArr) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(RemoteService.DESCRIPTOR);
            obtain.writeStringArray(stringArr);
            // transaction 1, sent one-way
            remote.transact(1, obtain, null, 1);
        } finally {
            // Recycling in finally returns the Parcel to its pool even when transact throws.
            obtain.recycle();
        }
    }
}
