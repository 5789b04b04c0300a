/*
 * Single shared dispatcher that reports itself as Dispatchers.IO and passes each runnable to
 * dv.k.j.d with true as the second argument; u and v differ only in the third flag.
 */
package unnamed;

public final class IoDispatcher extends ep {

    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }

    @Override
    public final void u(CoroutineContextImplementation context, Runnable runnable) {
        dv.k.j.d(runnable, true, false);
    }

    @Override
    public final void v(CoroutineContextImplementation context, Runnable runnable) {
        dv.k.j.d(runnable, true, true);
    }

    @Override
    public final ep x(int i) {
        ColorPickerUtils.checkParallelism(i);
        // Requests at or above MAX_PARALLELISM return this same instance; smaller ones go to the
        // superclass.
        if (i >= ParallelismLimits.MAX_PARALLELISM)
            return this;

        return super.x(i);
    }
}
