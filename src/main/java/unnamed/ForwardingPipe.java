/*
 * Wraps a PlanetSink with a fixed Transform context and passes every resume value straight to the
 * delegate. The delegate is also exposed as the caller frame when it is one.
 */
package unnamed;

public final class ForwardingPipe implements PlanetSink, CallerFrame {

    public final PlanetSink $delegate;
    public final Transform context;

    public ForwardingPipe(PlanetSink delegate, Transform context) {
        this.$delegate = delegate;
        this.context = context;
    }

    @Override
    public final CallerFrame getCastDelegate() {
        return $delegate instanceof CallerFrame ? (CallerFrame) $delegate : null;
    }

    @Override
    public final Transform getContext() {
        return this.context;
    }

    @Override
    public final void resume(Object obj) {
        $delegate.resume(obj);
    }
}
