/*
 * Holds a message with two scalar fields and a two-way oneof, built around one shared default
 * instance. The static block passes DEFAULT_INSTANCE to f52.f when the class loads, and both
 * newBuilder and the j dispatch work from that instance. The static setters write fields directly
 * and record presence in bitField0_: bit 1 for the index, bit 2 for the count. OtherValue and
 * NestedValue share oneofValue_, so setting one replaces the other, and oneofCase_ 3 or 4 records
 * which is held.
 */
package unnamed;

public final class ConfigProto extends f52 {
    private static final ConfigProto DEFAULT_INSTANCE = new ConfigProto();

    private int count_;
    private int index_;
    private Object oneofValue_;
    private int oneofCase_ = 0;
    private int bitField0_;

    static {
        f52.f(ConfigProto.class, DEFAULT_INSTANCE);
    }

    public static void setIndex(ConfigProto message, int value) {
        // Stored one below the given value, so setIndex(m, 5) keeps 4 in index_.
        message.index_ = value - 1;
        message.bitField0_ |= 1;
    }

    public static ConfigProtoBuilder newBuilder() {
        return (ConfigProtoBuilder) DEFAULT_INSTANCE.k();
    }

    public static void setCount(ConfigProto message, CountValue value) {
        message.count_ = value.number;
        message.bitField0_ |= 2;
    }

    public static void setNestedValue(ConfigProto message, NestedValue value) {
        message.oneofValue_ = value;
        message.oneofCase_ = 4;
    }

    public static void setOtherValue(ConfigProto message, OtherValue value) {
        message.oneofValue_ = value;
        message.oneofCase_ = 3;
    }

    // Generated-message dispatch by method index
    @Override
    public final Object j(int method) {
        // The argument is shifted down by one, so j(1) gives the byte 1, j(3) the d62 built from
        // the names table, j(4) a fresh message, j(5) a builder and j(6) the default instance;
        // j(2) and any other value throw a NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] names = new Object[] {
                        "",
                        "",
                        "",
                        "",
                        EnumVerifiers.indexVerifier,
                        ExtraValue.class,
                        OtherValue.class,
                        NestedValue.class,
                        "",
                        EnumVerifiers.countVerifier
                };
                return new d62(DEFAULT_INSTANCE, "", names);
            }
            case 3:
                return new ConfigProto();
            case 4:
                return new ConfigProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    public final NestedValue getNestedValue() {
        // Falls back to the NestedValue default instance when the oneof holds an OtherValue or
        // nothing.
        return this.oneofCase_ == 4 ? (NestedValue) this.oneofValue_ : NestedValue.getDefaultInstance();
    }
}
