/*
 * Encoder for a "clientMetrics" field that throws on every call, so it fails whatever value is
 * passed.
 */
package unnamed;

public final class ClientMetricsEncoder implements ObjectEncoder {
    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();

    static {
        FieldDescriptor.of("clientMetrics");
    }

    @Override // unnamed.ObjectEncoder
    public final void encode(Object value, Object context) {
        // Fails before the context is used.
        throw new ClassCastException();
    }
}
