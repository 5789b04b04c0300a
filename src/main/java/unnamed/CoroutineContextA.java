/*
 * Wraps target and hands completion results to it after converting them with i11.F: r passes them
 * through pn0.j0 and xz1.t, while s calls target.f directly; c exposes target only when it is an
 * mp.
 */
package unnamed;

public class CoroutineContextA extends i implements mp {

    public final oo target;

    public CoroutineContextA(oo target, bp context) {
        super(context, true);
        this.target = target;
    }

    @Override
    public final boolean O() {
        return true;
    }

    @Override
    public final mp c() {
        oo d = this.target;
        if (d instanceof mp) {
            return (mp) d;
        } else {
            return null;
        }
    }

    @Override
    public void r(final Object result) {
        xz1.t(pn0.j0(this.target),
                i11.F(result));
    }

    @Override
    public void s(final Object result) {
        oo sink = this.target;
        sink.f(i11.F(result));
    }
}
