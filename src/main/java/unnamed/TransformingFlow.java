/*
 * Wraps each downstream collector in a TransformingCollector that carries the config and the
 * transform. The upstream operator then emits into that wrapper with the same continuation.
 */
package unnamed;

public final class TransformingFlow implements FlowOperator {
    public final FlowOperator upstream;
    public final ConfigData config;
    public final FlowTransform transform;

    public TransformingFlow(FlowOperator flowOperator, ConfigData configData, FlowTransform transform) {
        this.upstream = flowOperator;
        this.config = configData;
        this.transform = transform;
    }

    @Override // unnamed.FlowOperator
    public final Object collect(i50 collector, PlanetSink continuation) {
        TransformingCollector wrapped = new TransformingCollector(collector, this.config, this.transform);
        Object result = this.upstream.collect(wrapped, continuation);
        // The COROUTINE_SUSPENDED marker passes through unchanged; any other upstream result
        // becomes UnitResult.INSTANCE.
        return result == lp.COROUTINE_SUSPENDED ? result : UnitResult.INSTANCE;
    }
}
