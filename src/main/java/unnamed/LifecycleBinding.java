/*
 * Ties a tag, and the StateSupplier read from its d61 owner, to a lifecycle. attach() registers
 * this object as an observer and passes both values to the gq0, and the ON_DESTROY callback clears
 * the attached flag.
 */
package unnamed;

public final class LifecycleBinding implements sh0, AutoCloseable {
    public final d61 owner;
    public boolean attached;
    public final String tag;

    public LifecycleBinding(String tag, d61 stateComponent) {
        this.tag = tag;
        this.owner = stateComponent;
    }

    @Override
    public final void a(vh0 source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            attached = false;
            source.t().f(this);
        }
    }

    @Override
    public final void close() {
    }

    public final void attach(gq0 style, Lifecycle2 lifecycleOwner) {
        // A second attach() before ON_DESTROY goes to throwIllegalState and returns without
        // registering or calling z.
        if (!attached) {
            attached = true;
            lifecycleOwner.addObserver(this);
        } else {
            ErrorReporter.throwIllegalState("Already attached to lifecycleOwner");
            return;
        }
        StateSupplier m = (StateSupplier) owner.a.m;
        style.z(this.tag, m);
    }
}
