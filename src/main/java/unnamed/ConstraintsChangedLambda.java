/*
 * Coroutine body whose behaviour is chosen by kind. Kind 0 captures a WorkSpec and logs
 * "Constraints changed for" plus that spec at debug level under ConstraintsTracker.TAG, then
 * yields UnitResult.INSTANCE. Any other kind captures SessionConfigs and yields it unchanged.
 * invoke first builds a fresh instance through l with the given completion, then runs
 * invokeSuspend on it with Unit.
 */
package unnamed;

public final class ConstraintsChangedLambda extends SuspendLambda implements Environment {
    /**
     * 0 selects the WorkSpec logging branch; every other value selects the SessionConfigs
     * pass-through.
     */
    public final int kind;
    public final Object captured;

    public ConstraintsChangedLambda(Object captured, PlanetSink completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final PlanetSink l(PlanetSink completion, Object value) {
        switch (this.kind) {
            case 0:
                return new ConstraintsChangedLambda((WorkSpec) this.captured, completion, 0);
            default:
                return new ConstraintsChangedLambda((SessionConfigs) this.captured, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        UnitResult Unit = UnitResult.INSTANCE;
        switch (i) {
            case 0:
                Scope coroutineScope = (Scope) obj;
                ConstraintsChangedLambda scope = (ConstraintsChangedLambda) l((PlanetSink) obj2, coroutineScope);
                // Kind 0 discards what invokeSuspend returns and returns Unit itself, whereas kind
                // 1 passes invokeSuspend's return value through.
                scope.invokeSuspend(Unit);
                return Unit;
            default:
                SessionConfigs configs = (SessionConfigs) obj;
                ConstraintsChangedLambda scope1 = (ConstraintsChangedLambda) l((PlanetSink) obj2, configs);
                return scope1.invokeSuspend(Unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        Object value = this.captured;
        switch (i) {
            case 0:
                // The incoming result goes through throwOnFailure before any work is done.
                ResultUtils.throwOnFailure(obj);
                String tag = ConstraintsTracker.TAG;
                String format = "Constraints changed for " + ((WorkSpec) value);
                WorkLogger.get().debug(tag, format);
                return UnitResult.INSTANCE;
            default:
                ResultUtils.throwOnFailure(obj);
                return (SessionConfigs) value;
        }
    }
}
