/*
 * Adapts Listener to Delegate by passing each event and its int argument straight to handleEvent.
 */
package unnamed;

public final class ForwardingListener implements Listener {
    public final Delegate delegate;

    public ForwardingListener(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onEvent(Event event, int i) {
        this.delegate.handleEvent(event, i);
    }
}
