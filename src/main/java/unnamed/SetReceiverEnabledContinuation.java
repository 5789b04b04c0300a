/*
 * A two-argument continuation that, when run, passes the stored context, RescheduleReceiver and
 * the enabled flag to cv0.a. l builds a fresh instance bound to a completion and carrying the
 * boolean argument. g creates that instance and runs its n at once, returning pm1.a.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

public final class SetReceiverEnabledContinuation
        extends sg1 implements u90 {
    public final Context context;
    public boolean enabled;

    public SetReceiverEnabledContinuation(Context context, oo completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final oo l(oo completion, Object value) {
        SetReceiverEnabledContinuation continuation = new SetReceiverEnabledContinuation(this.context, completion);
        // The value must be a Boolean: any other type throws ClassCastException, and null fails on
        // unboxing.
        boolean paramBoolean = ((Boolean) value).booleanValue();
        continuation.enabled = paramBoolean;
        return continuation;
    }

    @Override
    public final Object g(Object value, Object secondValue) {
        pm1 unit = pm1.a;
        ((SetReceiverEnabledContinuation) l((oo) secondValue, value)).n(unit);
        return unit;
    }

    @Override
    public final Object n(Object result) {
        // i11.G receives the incoming result before the receiver flag is applied.
        i11.G(result);
        boolean paramBoolean = this.enabled;
        cv0.a(this.context, RescheduleReceiver.class, paramBoolean);
        return pm1.a;
    }
}
