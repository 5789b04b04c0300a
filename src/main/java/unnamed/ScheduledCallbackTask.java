/*
 * Delayed task that, when run, hands its request to dispatcher.resumeUndispatched; toString
 * appends the dispatcher to the base task's text.
 */
package unnamed;

public final class ScheduledCallbackTask extends DelayedTask {
    public final Request request;
    public final Delegate dispatcher;

    public ScheduledCallbackTask(Request request, long delayMillis, Delegate dispatcher) {
        super(delayMillis);
        this.request = request;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        this.dispatcher.resumeUndispatched(this.request);
    }

    @Override
    public final String toString() {
        return super.toString() + this.dispatcher;
    }
}
