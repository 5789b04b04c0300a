/*
 * getService marshals callbacks and request into a Parcel and performs Binder transaction 46 on
 * the held IBinder. It rethrows any exception the reply carries, and both parcels are recycled
 * whatever the outcome.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class GmsServiceBrokerProxy implements IInterface {

   public final IBinder binder;

   public GmsServiceBrokerProxy(IBinder binder) {
      this.binder = binder;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }

   public final void getService(ServiceCallbacks callbacks, ServiceRequest request) {
      try {
         Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();
         try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
            data.writeStrongBinder(callbacks);
            // The 1 ahead of the request is the usual Parcelable marker telling the receiver a
            // non-null object follows.
            data.writeInt(1);
            ParcelableCreator.write(request, data, 0);
            this.binder.transact(46, data, reply, 0);
            reply.readException();
         } finally {
           reply.recycle();
           data.recycle();
         }
      } catch (Throwable e) {
         // Rethrows the original Throwable unchecked, so a RemoteException propagates without
         // being wrapped or declared.
         throw sneakyRethrow(e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
