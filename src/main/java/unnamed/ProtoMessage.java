/*
 * Message with one default instance, created and registered in the static block, and a method j
 * that answers requests by op number.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessageLite {
    private int bitField0;
    private int value;

    private static final ProtoMessage DEFAULT_INSTANCE;

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object j(int op) {
        // op is shifted down by one, so op 1 returns the byte 1, op 3 a ProtoRawMessage over
        // DEFAULT_INSTANCE, op 4 a new empty message, op 5 a ProtoDefaultValue around the default
        // instance and op 6 the default instance itself.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new ProtoRawMessage(DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoFieldInfo.INSTANCE});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoDefaultValue(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        ProtoMessage instance = new ProtoMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class, instance);
    }
}
