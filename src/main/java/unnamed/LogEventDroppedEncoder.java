/*
 * Serializes a LogEventDropped record into a DataEncoderContext by writing its dropped-event count
 * and its reason against two field descriptors. The static initializer builds the descriptors
 * once, and each carries a ProtobufTag in an unmodifiable annotation map. Because the encoder has
 * no instance fields, the shared INSTANCE can serve every call.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventDroppedEncoder implements ObjectEncoder {
    public static final LogEventDroppedEncoder INSTANCE = new LogEventDroppedEncoder();
    public static final FieldDescriptor eventsDroppedDescriptor;
    public static final FieldDescriptor reasonDescriptor;

    static {
        ProtobufTag anObject = new ProtobufTag(1);
        HashMap hashMap = new HashMap();
        hashMap.put(ProtobufAnnotation.class, anObject);
        // The map is copied before being wrapped, so later changes to hashMap cannot reach the
        // descriptor.
        eventsDroppedDescriptor = new FieldDescriptor("eventsDroppedCount", DesugarCollections.unmodifiableMap(new HashMap(hashMap)));
        // The reason field uses tag 3 and the count uses tag 1, so tag 2 is not assigned here.
        ProtobufTag anObject2 = new ProtobufTag(3);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(ProtobufAnnotation.class, anObject2);
        reasonDescriptor = new FieldDescriptor("reason", DesugarCollections.unmodifiableMap(new HashMap(hashMap2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        LogEventDropped logEventDropped = (LogEventDropped) obj;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) obj2;
        // The count goes through addInt and the reason through the generic add.
        dataEncoderContext.addInt(eventsDroppedDescriptor, logEventDropped.eventsDroppedCount);
        dataEncoderContext.add(reasonDescriptor, logEventDropped.reason);
    }
}
