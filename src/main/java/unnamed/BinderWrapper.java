/*
 * Makes wrapper equality and hashing depend on the remote side. equals writes the other wrapper's
 * binder into a request, sends it as transaction 16 and reads an int reply. hashCode sends an
 * empty request as transaction 17 and returns the int it reads back. Both methods cast binder to
 * DelegateProxy.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Wrapper for a remote interface whose equals and hashCode are answered by the remote side.
 */
public class BinderWrapper {

  /**
   * Must be a DelegateProxy at runtime, because equals and hashCode both cast it before
   * transacting.
   */
  public final RemoteDelegate binder;

  public BinderWrapper(RemoteDelegate binder) {
    this.binder = binder;
  }

  @Override
  public final boolean equals(Object obj) {
    // Null or any non-BinderWrapper is unequal, with no remote call made.
    if (!(obj instanceof BinderWrapper)) {
        return false;
    }
    try {
        RemoteDelegate other = ((BinderWrapper) obj).binder;
        RemoteProxy proxy = (DelegateProxy) this.binder;
        Parcel data = proxy.obtainData();
        ParcelWriter.writeInterface(data, other);
        Parcel reply = proxy.transact(data, 16);
        // Any nonzero reply int counts as equal.
        boolean bl = reply.readInt() != 0;
        reply.recycle();
        return bl;
    }
    catch (RemoteException e) {
      // If rethrow returns normally, the method falls through to false.
      ParseErrors.rethrow(e);
        return false;
    }
  }

  @Override
  public final int hashCode() {
    try {
        RemoteProxy proxy = (DelegateProxy) this.binder;
        Parcel reply = proxy.transact(proxy.obtainData(), 17);
        int n = reply.readInt();
        reply.recycle();
        return n;
    }
    catch (RemoteException e) {
      ParseErrors.rethrow(e);
        return 0;
    }
  }
}
