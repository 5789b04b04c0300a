/*
 * Coroutine whose exception handler logs every throwable through TimeUtil with its context, then
 * returns true to report it handled.
 */
package unnamed;

public class ExceptionCollector extends AbstractCoroutine {

    public ExceptionCollector(Transform transform, boolean active) {
        super(transform, active);
    }

    @Override
    public final boolean handleException(Throwable throwable) {
        TimeUtil.logException(this.context, throwable);
        return true;
    }
}
