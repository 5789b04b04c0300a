/*
 * Singleton encoder that writes an event's six fields into the encoding context in a fixed order,
 * each under its own named descriptor: timestamp, type, app, device, log and rollouts.
 */
package unnamed;

import java.io.IOException;

public final class EventEncoder implements jt0 {
    public static final EventEncoder INSTANCE = new EventEncoder();

    public static final p30 TIMESTAMP_DESCRIPTOR = p30.a("timestamp");
    public static final p30 TYPE_DESCRIPTOR = p30.a("type");
    public static final p30 APP_DESCRIPTOR = p30.a("app");
    public static final p30 DEVICE_DESCRIPTOR = p30.a("device");
    public static final p30 LOG_DESCRIPTOR = p30.a("log");
    public static final p30 ROLLOUTS_DESCRIPTOR = p30.a("rollouts");

    @Override
    public final void a(Object obj, Object encoderContext) throws IOException {
        dr data = (dr) obj;
        kt0 context = (kt0) encoderContext;
        // The object must be an eb or the cast throws; the timestamp goes through the context's g
        // call, while the other five fields use a.
        context.g(TIMESTAMP_DESCRIPTOR, ((eb) data).a);
        eb event = (eb) data;
        context.a(TYPE_DESCRIPTOR, event.b);
        context.a(APP_DESCRIPTOR, event.c);
        context.a(DEVICE_DESCRIPTOR, event.d);
        context.a(LOG_DESCRIPTOR, event.e);
        context.a(ROLLOUTS_DESCRIPTOR, event.f);
    }
}
