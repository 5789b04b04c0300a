/*
 * Serializer registered as "kotlin.Double" that writes doubles through a JSON writer and reads
 * them with a lenient token reader, rejecting infinities and NaN in both directions.
 */
package unnamed;

public final class DoubleSerializer implements KSerializer {
    public static final DoubleSerializer INSTANCE = new DoubleSerializer();
    public static final DoubleDescriptor descriptor = new DoubleDescriptor("kotlin.Double", PrimitiveKind.DOUBLE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(EncodeWriter encoder, Object obj) {
        double value = ((Number) obj).doubleValue();
        JsonWriter writer = (JsonWriter) encoder.writer;
        // Forced quoting writes the text through encodeString; otherwise the digits are appended
        // raw.
        if (encoder.forceQuoting) {
            encoder.encodeString(String.valueOf(value));
        } else {
            ((TaggedWrapper) writer.output).append(String.valueOf(value));
        }
        ((EncodingOptions) encoder.options).getClass();
        // The check runs after the value has been written, so the exception receives the output
        // text including the bad value.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            throw DeviceUtils.invalidNumber(value, ((TaggedWrapper) writer.output).toString());
        }
    }

    @Override
    public final Object deserialize(DecodeReader decoder) {
        double value;
        decoder.getClass();
        TokenReader reader = (TokenReader) decoder.reader;
        String stringValue = reader.consumeStringLenient();
        try {
            value = Double.parseDouble(stringValue);
        } catch (IllegalArgumentException e) {
            TokenReader.fail$default(reader, "Failed to parse type 'double' for input '" + stringValue + '\'', 0, 6);
            // throw null raises a NullPointerException if the failure report returns instead of
            // throwing.
            throw null;
        }
        ((DecodingOptions) decoder.options).configuration.getClass();
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            DeviceUtils.reportInvalidNumber(reader, value);
            throw null;
        }
        return Double.valueOf(value);
    }
}
