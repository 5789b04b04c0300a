/*
 * Forwards each emitted value with the caller's completion to delegate.process, and returns the
 * suspension marker if that call suspends, otherwise UnitResult.INSTANCE.
 */
package unnamed;

public final class SuspendFlowCollector implements FlowCollector {
    public final SuspendDelegate delegate;

    public SuspendFlowCollector(SuspendBlock delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object emit(Object value, PlanetSink completion) {
        Object result = delegate.process(completion, value);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitResult.INSTANCE;
    }
}
