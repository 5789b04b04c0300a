/*
 * Declares the per-type operations on Message2 objects: creating instances, equality and hashing,
 * merging, sizing, writing, parsing, making immutable and checking initialization.
 */
package unnamed;

import java.io.IOException;

public interface MessageSchema2 {

    Message2 newInstance();

    boolean equalsFor(Message2 a, Message2 b);

    int hashCodeFor(Message2 message);

    void mergeFields(Object target, Object source);

    int getSerializedSize(Message2 message);

    void writeTo(Object message, OutputStreamWriter2 output) throws IOException;

    void parseFrom(Object message, InputReader input, y20 extensionRegistry) throws IOException;

    void makeImmutable(Object message);

    boolean isInitialized(Object message);
}
