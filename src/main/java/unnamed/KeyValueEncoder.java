/*
 * Writes a KeyValueAttribute into an encoder context as two named properties, key then value. It
 * uses one shared stateless INSTANCE and descriptors created once.
 */
package unnamed;

import java.io.IOException;

public final class KeyValueEncoder implements PropertyEncoder {
    public static final KeyValueEncoder INSTANCE = new KeyValueEncoder();
    public static final PropertyDescriptor keyDescriptor = PropertyDescriptor.forName("key");
    public static final PropertyDescriptor valueDescriptor = PropertyDescriptor.forName("value");

    @Override // unnamed.PropertyEncoder
    public final void encode(Object source, Object context) throws IOException {
        // The source must actually be a KeyValueAttribute; any other Attribute fails the cast with
        // ClassCastException.
        Attribute attribute = (Attribute) source;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) context;
        dataEncoderContext.add(keyDescriptor, ((KeyValueAttribute) attribute).key);
        dataEncoderContext.add(valueDescriptor, ((KeyValueAttribute) attribute).value);
    }
}
