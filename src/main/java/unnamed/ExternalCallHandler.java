/*
 * Worker that sends one remote transaction through the ServiceClient held in the target's style
 * field. Kind 0 sends code 15 and reports state 4, while every other kind sends code 5 and reports
 * state 5. A RemoteException is passed to ParseErrors.handleRemoteException instead of
 * propagating.
 */
package unnamed;

import android.os.RemoteException;

import j$.util.Objects;

public final class ExternalCallHandler implements Worker2 {
    public final int kind;
    public final ServiceHolder target;

    public ExternalCallHandler(ServiceHolder target, int kind) {
        this.kind = kind;
        // Both branches do the same null check and assignment; kind only matters in getState and
        // run.
        switch (kind) {
            case 1:
                Objects.requireNonNull(target);
                this.target = target;
                return;
            default:
                Objects.requireNonNull(target);
                this.target = target;
                return;
        }
    }

    @Override
    public final int getState() {
        switch (this.kind) {
            case 0:
                return 4;
            default:
                return 5;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The casts throw ClassCastException unless style holds a ServiceClient whose
                // proxy is a RemoteServiceProxy.
                ServiceClient client = (ServiceClient) this.target.style;
                try {
                    RemoteProxy proxy = (RemoteServiceProxy) client.proxy;
                    proxy.transact(proxy.obtainData(), 15);
                } catch (RemoteException e) {
                    ParseErrors.handleRemoteException(e);
                }
                return;
            }
            default: {
                ServiceClient client = (ServiceClient) this.target.style;
                try {
                    RemoteProxy proxy = (RemoteServiceProxy) client.proxy;
                    proxy.transact(proxy.obtainData(), 5);
                } catch (RemoteException e) {
                    ParseErrors.handleRemoteException(e);
                }
                return;
            }
        }
    }
}
