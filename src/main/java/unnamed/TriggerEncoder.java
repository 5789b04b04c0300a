/*
 * Encoder that writes one "trigger" field taken from a trigger data object. encode reads the
 * ProfilingTrigger's trigger value and adds it to the DataEncoderContext under the shared
 * descriptor.
 */
package unnamed;

import java.io.IOException;

public final class TriggerEncoder implements ObjectEncoder {
    public static final TriggerEncoder INSTANCE = new TriggerEncoder();
    /**
     * Built once and reused on every encode call.
     */
    public static final FieldDescriptor TRIGGER_DESCRIPTOR = FieldDescriptor.of("trigger");

    @Override // unnamed.ObjectEncoder
    public final void encode(Object value, Object context) throws IOException {
        ((DataEncoderContext) context).add(TRIGGER_DESCRIPTOR, ((ProfilingTrigger) ((TriggerData) value)).trigger);
    }
}
