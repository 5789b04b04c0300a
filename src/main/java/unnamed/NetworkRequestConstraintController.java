/*
 * Decides whether a WorkSpec depends on the network and supplies a flow that tracks such
 * constraints; isCurrentlyConstrained is not meant to be reached for those specs.
 */
package unnamed;

import android.net.ConnectivityManager;

/**
 * Tracks network request constraints.
 */
public final class NetworkRequestConstraintController implements ConstraintController {
    public final ConnectivityManager connectivityManager;

    @Override
    public final boolean isConstrained(WorkSpec workSpec) {
        Constraints constraints = workSpec.constraints;
        // A spec counts as constrained if it sets an explicit network request or any required
        // network type other than NOT_REQUIRED.
        return constraints.getNetworkRequest() != null || constraints.requiredNetworkType != NetworkType.NOT_REQUIRED;
    }

    public NetworkRequestConstraintController(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final CallbackFlowBuilder track(Constraints constraints) {
        FlowBlockLambda block = new FlowBlockLambda(constraints, this, null, 6);
        // SUSPEND makes the producer wait while the buffer is full instead of dropping values.
        BufferOverflow overflow = BufferOverflow.SUSPEND;
        EmptyContext context = EmptyContext.INSTANCE;
        // -2 selects the default buffered channel capacity
        return new CallbackFlowBuilder(block, context, -2, overflow);
    }

    @Override
    public final boolean isCurrentlyConstrained(WorkSpec workSpec) {
        if (!isConstrained(workSpec)) {
            return false;
        }
        // For constrained specs this reports an illegal state and then still returns false, so
        // callers see the spec as unconstrained.
        ErrorUtils.reportIllegalState("isCurrentlyConstrained() must never be called onNetworkRequestConstraintController. isCurrentlyConstrained() is called only on older platforms where NetworkRequest isn't supported");
        return false;
    }
}
