/*
 * Ties the registration of a BackCallback with a Dispatcher to a Lifecycle2. It observes the
 * lifecycle from construction onward and registers the callback on each ON_START. ON_STOP undoes
 * that registration, and ON_DESTROY or cancel() detaches everything. The PendingCancel from the
 * latest start is kept in pending, so that stop and cancel can undo that start's registration
 * through it.
 */
package unnamed;

public final class LifecycleBackCallback implements LifecycleObserver, Cancellable {
    public final BackCallback callback;
    public final Dispatcher dispatcher;
    public final Lifecycle2 lifecycle;
    public PendingCancel pending;

    public LifecycleBackCallback(Dispatcher dispatcher, Lifecycle2 lifecycle, BackCallback callback) {
        // Fails fast with NullPointerException on a null callback, before the observer is
        // registered.
        callback.getClass();
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public final void cancel() {
        this.lifecycle.removeObserver(this);
        this.callback.cancellables.remove(this);
        PendingCancel pending = this.pending;
        if (pending != null) {
            pending.cancel();
        }
        this.pending = null;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            Dispatcher dispatcher = this.dispatcher;
            BackCallback callback = this.callback;
            dispatcher.callbacks.addLast(callback);
            PendingCancel pendingCancel = new PendingCancel(dispatcher, callback);
            callback.cancellables.add(pendingCancel);
            // Recomputes the dispatcher's enabled callbacks now that this callback is queued. It
            // also stores a FunctionRef naming updateEnabledCallbacks as the callback's
            // enabledChangedCallback.
            dispatcher.updateEnabledCallbacks();
            callback.enabledChangedCallback = new FunctionRef(0, dispatcher, Dispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0, 1);
            this.pending = pendingCancel;
        } else if (event == LifecycleEvent.ON_STOP) {
            PendingCancel pending = this.pending;
            if (pending != null) {
                pending.cancel();
            }
        } else if (event == LifecycleEvent.ON_DESTROY) {
            cancel();
        }
    }
}
