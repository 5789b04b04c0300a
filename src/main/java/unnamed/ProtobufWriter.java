/*
 * Writes values in protobuf wire format to the current output stream. Each field key is the
 * descriptor's tag shifted left by 3, ORed with the wire type. encodeObject picks an encoding from
 * the runtime type of the value. Nested messages need their byte length written first, so
 * encodeWithEncoder runs the encoder twice: once into a counting stream, with out swapped
 * temporarily, and once for real. Because out is shared state that gets swapped, one instance must
 * not be driven from two threads at once.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufWriter implements DataEncoderContext {
    /**
     * Tag 1. Together with valueDescriptor (tag 2), this describes the key and value fields of a
     * map entry.
     */
    public static final FieldDescriptor keyDescriptor;
    /**
     * Used for every Map.Entry written by encodeObject.
     */
    public static final NoopEncoder noopEncoder;
    public static final FieldDescriptor valueDescriptor;
    /**
     * Reused for each ValueEncoder call; encodeObject resets its field, skip flag and encoded flag
     * before every use.
     */
    public final ValueEncoderContext encoderContext = new ValueEncoderContext(this);
    /**
     * Looked up by exact runtime class, so a subclass does not match its parent's entry.
     */
    public final HashMap objectEncoders;
    public OutputStream out;
    /**
     * Used when no other rule in encodeObject matches the value.
     */
    public final ObjectEncoder fallbackEncoder;
    public final HashMap valueEncoders;
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    static {
        ProtobufValue protobufValue = new ProtobufValue(1);
        HashMap map = new HashMap<>();
        map.put(LogEventType.class, protobufValue);
        keyDescriptor = new FieldDescriptor("key", DesugarCollections.unmodifiableMap(new HashMap<>(map)));
        ProtobufValue protobufValue2 = new ProtobufValue(2);
        HashMap map2 = new HashMap<>();
        map2.put(LogEventType.class, protobufValue2);
        valueDescriptor = new FieldDescriptor("value", DesugarCollections.unmodifiableMap(new HashMap<>(map2)));
        noopEncoder = new NoopEncoder(1);
    }

    public ProtobufWriter(ByteArrayOutputStream byteArrayOutputStream, HashMap hashMap, HashMap hashMap2, ObjectEncoder objectEncoder) {
        this.out = byteArrayOutputStream;
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = objectEncoder;
    }

    /**
     * Reads the LogEventType config stored in the descriptor's properties; a descriptor without
     * one throws EncodingException.
     */
    public static int tagOf(FieldDescriptor fieldDescriptor) {
        LogEventType logEventType = (LogEventType) fieldDescriptor.properties.get(LogEventType.class);
        if (logEventType != null) {
            return logEventType.tag();
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final DataEncoderContext add(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        encodeObject(fieldDescriptor, obj, true);
        return this;
    }

    @Override
    public final DataEncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean z) throws IOException {
        encodeInt(fieldDescriptor, z ? 1 : 0, true);
        return this;
    }

    @Override
    public final DataEncoderContext addDouble(FieldDescriptor fieldDescriptor, double d) throws IOException {
        encodeDouble(fieldDescriptor, d, true);
        return this;
    }

    @Override
    public final DataEncoderContext addInt(FieldDescriptor fieldDescriptor, int i) throws IOException {
        encodeInt(fieldDescriptor, i, true);
        return this;
    }

    @Override
    public final DataEncoderContext addLong(FieldDescriptor fieldDescriptor, long j) throws IOException {
        encodeLong(fieldDescriptor, j, true);
        return this;
    }

    public final void encodeDouble(FieldDescriptor fieldDescriptor, double d, boolean z) throws IOException {
        if (z && d == 0.0d) {
            return;
        }
        // Wire type 1 with 8 little-endian bytes. For tag 3 the key byte is (3 << 3) | 1 = 25.
        writeVarint32((tagOf(fieldDescriptor) << 3) | 1);
        this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(d).array());
    }

    public final void encodeInt(FieldDescriptor fieldDescriptor, int i, boolean z) throws IOException {
        if (z && i == 0) {
            return;
        }
        LogEventType logEventType = (LogEventType) fieldDescriptor.properties.get(LogEventType.class);
        if (logEventType == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        // Ordinal 0 writes a plain varint, ordinal 1 a zigzag varint, and ordinal 2 a
        // little-endian fixed 4-byte value with wire type 5. Any other ordinal writes nothing.
        int ordinal = logEventType.intEncoding().ordinal();
        if (ordinal == 0) {
            writeVarint32(logEventType.tag() << 3);
            // writeVarint32 shifts unsigned, so a negative int takes five bytes.
            writeVarint32(i);
        } else if (ordinal == 1) {
            writeVarint32(logEventType.tag() << 3);
            // Zigzag maps -1 to 1, 1 to 2 and -2 to 3. For i = -1: (-2) ^ (-1) = 1.
            writeVarint32((i << 1) ^ (i >> 31));
        } else {
            if (ordinal != 2) {
                return;
            }
            writeVarint32((logEventType.tag() << 3) | 5);
            this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array());
        }
    }

    public final void encodeLong(FieldDescriptor fieldDescriptor, long j, boolean z) throws IOException {
        if (z && j == 0) {
            return;
        }
        LogEventType logEventType = (LogEventType) fieldDescriptor.properties.get(LogEventType.class);
        if (logEventType == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        int ordinal = logEventType.intEncoding().ordinal();
        if (ordinal == 0) {
            writeVarint32(logEventType.tag() << 3);
            // A negative long takes ten bytes here.
            writeVarint64(j);
        } else if (ordinal == 1) {
            writeVarint32(logEventType.tag() << 3);
            // Zigzag for longs; for example, -3 becomes 5 and 3 becomes 6.
            writeVarint64((j >> 63) ^ (j << 1));
        } else if (ordinal == 2) {
            // Fixed 64-bit with wire type 1, written as 8 little-endian bytes.
            writeVarint32((logEventType.tag() << 3) | 1);
            this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(j).array());
        }
    }

    public final void encodeObject(FieldDescriptor fieldDescriptor, Object obj, boolean z) throws IOException {
        // A null value writes nothing, even inside a collection.
        if (obj == null) {
            return;
        }
        // The order of checks matters. Any Number other than Double or Float, including Integer,
        // falls through to encodeLong. Registered encoders are tried only for types not matched
        // above.
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            if (z && charSequence.length() == 0) {
                return;
            }
            writeVarint32((tagOf(fieldDescriptor) << 3) | 2);
            // The length prefix counts UTF-8 bytes, not chars; for example, "é" is written as
            // length 2.
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            this.out.write(bytes);
            return;
        }
        if (obj instanceof Collection) {
            // Each element is written as a repeated field under the same descriptor, with skipping
            // turned off so zero-valued elements still appear.
            for (Object item : (Collection) obj) {
                encodeObject(fieldDescriptor, item, false);
            }
            return;
        }
        if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Each entry becomes a length-delimited nested message. Skipping is off, so even
                // an empty entry writes its key.
                encodeWithEncoder(noopEncoder, fieldDescriptor, entry, false);
            }
            return;
        }
        if (obj instanceof Double) {
            encodeDouble(fieldDescriptor, (Double) obj, z);
            return;
        }
        if (obj instanceof Float) {
            float floatValue = (Float) obj;
            if (z && floatValue == 0.0f) {
                return;
            }
            writeVarint32((tagOf(fieldDescriptor) << 3) | 5);
            this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
            return;
        }
        if (obj instanceof Number) {
            encodeLong(fieldDescriptor, ((Number) obj).longValue(), z);
            return;
        }
        if (obj instanceof Boolean) {
            encodeInt(fieldDescriptor, ((Boolean) obj).booleanValue() ? 1 : 0, z);
            return;
        }
        if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            if (z && bytes.length == 0) {
                return;
            }
            writeVarint32((tagOf(fieldDescriptor) << 3) | 2);
            writeVarint32(bytes.length);
            this.out.write(bytes);
            return;
        }
        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(obj.getClass());
        if (objectEncoder != null) {
            encodeWithEncoder(objectEncoder, fieldDescriptor, obj, z);
            return;
        }
        ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            ValueEncoderContext valueEncoderContext = this.encoderContext;
            valueEncoderContext.encoded = false;
            valueEncoderContext.field = fieldDescriptor;
            valueEncoderContext.skipDefault = z;
            valueEncoder.encode(obj, valueEncoderContext);
            return;
        }
        // Both this and the Enum case pass true whatever skipDefault was, so a number or ordinal
        // of 0 is never written.
        if (obj instanceof NumberedValue) {
            encodeInt(fieldDescriptor, ((NumberedValue) obj).number, true);
            return;
        }
        if (obj instanceof Enum) {
            encodeInt(fieldDescriptor, ((Enum) obj).ordinal(), true);
            return;
        }
        encodeWithEncoder(this.fallbackEncoder, fieldDescriptor, obj, z);
    }

    // Measures the encoded size first, then writes the length-prefixed message.
    public final void encodeWithEncoder(ObjectEncoder objectEncoder, FieldDescriptor fieldDescriptor, Object obj, boolean z) throws IOException {
        // The encoder runs twice, so it must produce the same bytes on both runs. The finally
        // block restores out even when the first run throws.
        long j;
        CountingOutputStream countingOutputStream = new CountingOutputStream();
        countingOutputStream.count = 0L;
        try {
            OutputStream outputStream = this.out;
            this.out = countingOutputStream;
            try {
                objectEncoder.encode(obj, this);
            } finally {
                this.out = outputStream;
            }
            j = countingOutputStream.count;
        } catch (Throwable th) {
            try {
                countingOutputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        countingOutputStream.close();
        // With skipDefault set, a nested message that encodes to zero bytes is left out entirely.
        // Otherwise a 3-byte message at tag 1 starts with bytes 0x0A and 0x03.
        if (z && j == 0) {
            return;
        }
        writeVarint32((tagOf(fieldDescriptor) << 3) | 2);
        writeVarint64(j);
        objectEncoder.encode(obj, this);
    }

    /**
     * Writes 7 bits per byte, low bits first, and sets the high bit on every byte but the last.
     * For example, 300 gives 0xAC then 0x02.
     */
    public final void writeVarint32(int i) throws IOException {
        while (true) {
            long j = i;
            if ((j & (-128)) == 0) {
                this.out.write(((int) j) & 127);
                return;
            } else {
                this.out.write((((int) j) & 127) | 128);
                i >>>= 7;
            }
        }
    }

    /**
     * Same scheme for longs. The unsigned shift makes the loop end even for negative values, after
     * ten bytes.
     */
    public final void writeVarint64(long j) throws IOException {
        while (true) {
            long j2 = (-128) & j;
            OutputStream outputStream = this.out;
            if (j2 == 0) {
                outputStream.write(((int) j) & 127);
                return;
            } else {
                outputStream.write((((int) j) & 127) | 128);
                j >>>= 7;
            }
        }
    }
}
