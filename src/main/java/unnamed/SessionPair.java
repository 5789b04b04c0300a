/*
 * Immutable pair holding a flow collector as input and a cancellable job as output.
 */
package unnamed;

public final class SessionPair {
    public final BaseFlowCollector input;
    public final CancellableJob output;

    public SessionPair(BaseFlowCollector baseFlowCollector, CancellableJob cancellableJob) {
        this.input = baseFlowCollector;
        this.output = cancellableJob;
    }
}
