/*
 * Abstract constraint tied to one ValueTracker: track wraps this object in a new TrackerFlowBlock
 * and FlowBuilder, and isConstrained combines hasConstraint with the subclass's matchesValue test.
 */
package unnamed;

public abstract class BaseFlowCollector implements TrackedConstraint {
  public final ValueTracker source;

  public BaseFlowCollector(ValueTracker source) {
    this.source = source;
  }

  @Override
  public final FlowBuilder track(TrackingConfig config) {
    TrackerFlowBlock block = new TrackerFlowBlock(this, null, 0);
    return new FlowBuilder(block, EmptyContext.INSTANCE, -2, OverflowPolicy.SUSPEND);
  }

  @Override
  public final boolean isConstrained(WorkItem workItem) {
    // readValue runs only when hasConstraint passes.
    return this.hasConstraint(workItem) && this.matchesValue(this.source.readValue());
  }

  public abstract int getLimit();

  public abstract boolean matchesValue(Object value);
}
