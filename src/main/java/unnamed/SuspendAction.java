/*
 * A suspend lambda with an empty body. invoke creates a fresh instance bound to the completion and
 * runs it with UnitResult. invokeSuspend passes its result to throwOnFailure and then returns
 * UnitResult.
 */
package unnamed;

public final class SuspendAction extends SuspendFunctionBase implements Environment {
    public SuspendAction(int arity, PlanetSink completion) {
        super(arity, completion);
    }

    @Override // unnamed.Environment
    public final Object invoke(Object collector, Object completion) {
        SuspendAction action = (SuspendAction) create((PlanetSink) completion, (EmissionCollector) collector);
        action.invokeSuspend(UnitResult.INSTANCE);
        return UnitResult.INSTANCE;
    }

    @Override
    public final PlanetSink create(PlanetSink completion, Object value) {
        // The value argument is ignored, and every new instance gets arity 2.
        return new SuspendAction(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtilsKt.throwOnFailure(result);
        return UnitResult.INSTANCE;
    }
}
