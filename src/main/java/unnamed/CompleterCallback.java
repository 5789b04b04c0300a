/*
 * A ResultFunction that ignores its argument, completes the delegate with UnitResult.RESULT and
 * returns that same value.
 */
package unnamed;

public final class CompleterCallback implements ResultFunction
{
    public final Delegate completer;

    public CompleterCallback(Delegate completer)
    {
        this.completer = completer;
    }

    @Override
    public final Object apply(Object throwable)
    {
        this.completer.complete(UnitResult.RESULT);
        return UnitResult.RESULT;
    }
}
