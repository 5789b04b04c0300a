/*
 * Singleton encoder that writes an hc's a field under the "prequest" descriptor; the object passed
 * in must be an hc, or the casts throw.
 */
package unnamed;

import java.io.IOException;

public final class PrequestEncoder implements jt0 {
    public static final PrequestEncoder INSTANCE = new PrequestEncoder();

    public static final p30 PREQUEST_DESCRIPTOR = p30.a("prequest");

    @Override
    public final void a(Object obj, Object encoderContext) throws IOException {
        c30 data = (c30) obj;
        kt0 context = (kt0) encoderContext;
        context.a(PREQUEST_DESCRIPTOR, ((hc) data).a);
    }
}
