/*
 * Declares operations over message objects: reading a byte range with a ParseState, writing
 * through a SettingsHolder, comparing two f52 values, and two int-returning calls.
 */
package unnamed;

public interface e62 {

    void b(Object message);

    void c(Object message, Object other);

    int d(f52 message);

    void e(
            Object message,
            byte[] buffer,
            int position,
            int limit,
            ParseState state)
            throws InvalidProtocolException;

    boolean f(f52 first, f52 second);

    void g(Object message, SettingsHolder writer) throws SerializationException;

    boolean h(Object message);

    int i(LiteMessage message);

    f52 a();
}
