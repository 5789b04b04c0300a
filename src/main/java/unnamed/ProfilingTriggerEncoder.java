/*
 * Encodes a CrashSession by adding its profilingTrigger, read through a cast to SessionData, under
 * the key "profilingTrigger"; INSTANCE is the shared encoder.
 */
package unnamed;

import java.io.IOException;

public final class ProfilingTriggerEncoder implements ObjectEncoder {
    public static final ProfilingTriggerEncoder INSTANCE = new ProfilingTriggerEncoder();
    public static final FieldDescriptor PROFILING_TRIGGER_KEY = FieldDescriptor.of("profilingTrigger");

    @Override
    public final void encode(Object target, Object encoder) throws IOException {
        CrashSession session = (CrashSession) target;
        DataEncoderContext ctx = (DataEncoderContext) encoder;
        // The cast throws ClassCastException if the session is not a SessionData.
        ProfilingTrigger trigger = ((SessionData) session).profilingTrigger;
        ctx.add(PROFILING_TRIGGER_KEY, trigger);
    }
}
