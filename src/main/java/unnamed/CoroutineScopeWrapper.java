/*
 * Wraps one bp value, returns it unchanged from b, and prints it as
 * CoroutineScope(coroutineContext=...).
 */
package unnamed;

public final class CoroutineScopeWrapper
        implements kp {
    public final bp context;

    public CoroutineScopeWrapper(bp context) {
        this.context = context;
    }

    @Override
    public final bp b() {
        return this.context;
    }

    @Override
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ")";
    }
}
