/*
 * Wraps a continuation so that its result is delivered under that continuation's context. When the
 * context holds no CoroutineDispatcherBase under DISPATCHER_KEY, the constructor updates and
 * restores the thread context and saves both in a per-thread slot. writeResult first restores and
 * clears that saved context. It then resumes the target inside its own context, restoring the
 * previous thread value afterwards unless a completion found by findTargetNode reports otherwise.
 */
package unnamed;

public final class UndispatchedCoroutine extends ForwardingSubscriber {
    public final ThreadLocal threadLocalState = new ThreadLocal<>();
    private volatile boolean threadLocalIsSet;

    public UndispatchedCoroutine(PlanetSink uCont, Transform context) {
        // IdentityContextElement is appended only when the context lacks it.
        super(uCont, context.toSink(IdentityContextElement.INSTANCE) == null ? context.andThen(IdentityContextElement.INSTANCE) : context);

        if (!(uCont.getContext().toSink(UnsetValues.DISPATCHER_KEY) instanceof CoroutineDispatcherBase)) {
            Object updatedContext = DeviceUtils.updateThreadContext(context, null);
            DeviceUtils.restoreThreadContext(context, updatedContext);
            saveContext(context, updatedContext);
        }
    }

    public final boolean releaseContext() {
        // Returns true when nothing was ever saved or a saved value is still present on this
        // thread. The slot is cleared in either case.
        boolean result = !this.threadLocalIsSet || this.threadLocalState.get() != null;
        this.threadLocalState.remove();
        return result;
    }

    public final void saveContext(Transform context, Object threadContextElementHolders) {
        this.threadLocalIsSet = true;
        this.threadLocalState.set(new SavedContext(context, threadContextElementHolders));
    }

    @Override
    public final void writeResult(Object result) {
        if (this.threadLocalIsSet) {
            SavedContext saved = (SavedContext) this.threadLocalState.get();
            if (saved != null) DeviceUtils.restoreThreadContext((Transform) saved.context, saved.value);
            this.threadLocalState.remove();
        }

        Object state = AppUtilsKt.unboxResult(result);
        PlanetSink uCont = this.target;
        Transform ctx = uCont.getContext();
        UndispatchedCoroutine undispatchedCompletion = null;
        Object oldValue = DeviceUtils.updateThreadContext(ctx, null);
        if (oldValue != DeviceUtils.NO_THREAD_ELEMENTS) undispatchedCompletion = AppUtils.findTargetNode(uCont, ctx, oldValue);

        try {
            this.target.resume(state);
        } finally {
            // The previous value is restored unless a found completion had saved a context whose
            // slot on this thread is already empty.
            if (undispatchedCompletion == null || undispatchedCompletion.releaseContext()) DeviceUtils.restoreThreadContext(ctx, oldValue);
        }
    }
}
