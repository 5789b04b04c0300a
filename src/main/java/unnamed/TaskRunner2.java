/*
 * Pairs a FlowOperator request with a run step that takes an Environment and a Continuation.
 */
package unnamed;

public interface TaskRunner2 {
    FlowOperator getRequest();

    Object run(Environment environment, Continuation continuation);
}
