/*
 * Binder proxy that passes its IBinder, tag and int unchanged to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends BinderProxy {
    public RemoteServiceProxy(IBinder binder, String tag, int arg) {
        super(binder, tag, arg);
    }
}
