/*
 * Holds one event message in the lite protobuf style: a single payload slot shared by several
 * message types and tagged by payloadCase_, plus a header whose presence is tracked in bitField0_.
 * The static setters write fields directly on a given instance. Builders and fresh instances come
 * from the registered default instance through dynamicMethod.
 */
package unnamed;

public final class EventPayload extends ProtoMessageBase {
    private static final EventPayload defaultInstance;
    private int bitField0_;
    private Object payload_;
    private EventHeader header_;
    private EventMetadata metadata_;
    /**
     * Zero means no payload is set; each payload setter stores its own case number (2, 3, 4, 7 or
     * 8) with the value, replacing whatever payload was there before.
     */
    private int payloadCase_ = 0;

    static {
        EventPayload instance = new EventPayload();
        defaultInstance = instance;
        ProtoMessageBase.registerDefaultInstance(EventPayload.class, instance);
    }

    public static void setProtoMessage(EventPayload that, ProtoMessage $value) {
        that.payload_ = $value;
        that.payloadCase_ = 4;
    }

    public EventPayload() {
    }

    public static EventPayloadBuilder newBuilder() {
        return (EventPayloadBuilder) defaultInstance.createBuilder();
    }

    public static void setEventEntry(EventPayload that, EventEntry $value) {
        that.payload_ = $value;
        that.payloadCase_ = 2;
    }

    public static void setConfigProto(EventPayload that, ConfigProto $value) {
        that.payload_ = $value;
        that.payloadCase_ = 3;
    }

    public static void setEventRecord(EventPayload that, EventRecord $value) {
        // getClass() is called only so that a null record throws NullPointerException before any
        // field changes; setHeader does the same.
        $value.getClass();
        that.payload_ = $value;
        that.payloadCase_ = 7;
    }

    public static void setHeader(EventPayload that, EventHeader $value) {
        $value.getClass();
        that.header_ = $value;
        that.bitField0_ |= 1;
    }

    public static void setEventSummary(EventPayload that, EventSummary $value) {
        that.payload_ = $value;
        that.payloadCase_ = 8;
    }

    // Lite-runtime hook: 0 = initialization state, 2 = message info, 3 = new instance,
    // 4 = new builder, 5 = default instance; anything else throws.
    @Override
    public final Object dynamicMethod(int op) {
        // The switch subtracts one from op. So op 1 reports the initialized byte, op 3 builds
        // schema info from the default instance and class list, op 4 a new instance, op 5 a
        // builder and op 6 the default instance. Any other op, including 2, throws
        // NullPointerException.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", EventEntry.class, ConfigProto.class, ProtoMessage.class, EventData.class, "", EventRecord.class, EventSummary.class};
                EventPayload instance = defaultInstance;
                return new MessageSchemaInfo(instance, "", objects);
            case 3:
                return new EventPayload();
            case 4:
                return new EventPayloadBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            default:
                throw null;
        }
    }
}
