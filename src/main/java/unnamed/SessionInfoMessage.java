/*
 * Protocol-buffer lite message holding session fields, changed through static setters that store a
 * value and set that field's bit in presenceBits. Builders are created from the registered default
 * instance, and dynamicMethod supplies the runtime with schema info, new instances, builders and
 * the default.
 */
package unnamed;

public final class SessionInfoMessage extends GeneratedMessageLite {
    private static final SessionInfoMessage DEFAULT_INSTANCE = new SessionInfoMessage();

    // One bit per field that has been set
    private int presenceBits;
    private String sessionId = "";
    private int sessionIndex;
    private int dataCollectionState;
    private String firebaseInstallationId = "";
    private int timestampSeconds;
    private int offset;

    static {
        // Registers the default instance when the class loads, so it is in place before newBuilder
        // is first used.
        GeneratedMessageLite.registerDefaultInstance(SessionInfoMessage.class, DEFAULT_INSTANCE);
    }

    public static void setSessionIndex(SessionInfoMessage instance, int index) {
        instance.presenceBits |= 1;
        instance.sessionIndex = index;
    }

    public static SessionInfoMessageBuilder newBuilder() {
        return (SessionInfoMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setFirebaseInstallationId(SessionInfoMessage instance, String id) {
        instance.presenceBits |= 8;
        instance.firebaseInstallationId = id;
    }

    public static void setSessionId(SessionInfoMessage instance, String id) {
        id.getClass();
        instance.presenceBits |= 2;
        instance.sessionId = id;
    }

    /**
     * Marks the offset as present (bit 32) while setting it to 0, so the field reads as explicitly
     * set rather than absent.
     */
    public static void clearOffset(SessionInfoMessage instance) {
        instance.presenceBits |= 32;
        instance.offset = 0;
    }

    public static void setTimestampSeconds(SessionInfoMessage instance, int seconds) {
        instance.presenceBits |= 16;
        instance.timestampSeconds = seconds;
    }

    public static void setDataCollectionState(SessionInfoMessage instance, int state) {
        // Stores the result of MathUtils.fromNumber rather than the raw state; the bit is set
        // after the conversion, so if it throws, the presence bit stays unset.
        instance.dataCollectionState = MathUtils.fromNumber(state);
        instance.presenceBits |= 4;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Dispatches on method minus one: 1 returns byte 1, 3 the raw schema with the field-info
        // table, 4 a fresh message, 5 a new builder, and 6 the shared default; 2 and any other
        // value throw NullPointerException through throw null.
        switch (method - 1) {
            case 0:
                return (byte) 1;

            case 2:
                return new ProtoRawMessage(DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", "", ProtoFieldInfo.FIELD_INFO, "", "", ""});

            case 3:
                return new SessionInfoMessage();

            case 4:
                return new SessionInfoMessageBuilder(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                throw null;
        }
    }
}
