/*
 * Parses fields a message doesn't recognize into a store keyed by wire tag, using the protobuf
 * layout of field number shifted left by 3 with the wire type in the low 3 bits.
 * getMutableUnknownFields gives a message its own writable store in place of the shared default.
 * parseUnknownField reads one field per call and recurses for groups, with a nesting limit.
 */
package unnamed;

import java.io.IOException;

public final class UnknownFieldUtil {
    public static UnknownFieldStore getMutableUnknownFields(Object obj) {
        UnknownFieldStore fields;
        Message2 message2 = (Message2) obj;
        UnknownFieldStore current = message2.unknownFields;
        // The shared DEFAULT is compared by identity and must not be written to, so the first
        // write replaces it with a new mutable store sized for 8 entries.
        if (current == UnknownFieldStore.DEFAULT) {
            int[] tags = new int[8];
            Object[] values = new Object[8];
            fields = new UnknownFieldStore(0, tags, values, true);
            message2.unknownFields = fields;
        } else {
            fields = current;
        }
        return fields;
    }

    // Reads one field into the given set; returns false when an end-group tag is reached.
    public static boolean parseUnknownField(int depth, InputReader inputReader, Object obj) throws IOException {
        CodedInput input = (CodedInput) inputReader.input;
        int tag = inputReader.tag;
        // For tag 26, fieldNumber is 3 and wireType is 2.
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        if (wireType == 0) {
            inputReader.requireWireType(0);
            ((UnknownFieldStore) obj).storeField(fieldNumber << 3, Long.valueOf(input.readVarint64()));
            return true;
        }
        if (wireType == 1) {
            inputReader.requireWireType(1);
            ((UnknownFieldStore) obj).storeField((fieldNumber << 3) | 1, Long.valueOf(input.readFixed64()));
            return true;
        }
        if (wireType == 2) {
            ByteData bytes = inputReader.readBytes();
            ((UnknownFieldStore) obj).storeField((fieldNumber << 3) | 2, bytes);
            return true;
        }
        if (wireType == 3) {
            UnknownFieldStore group = new UnknownFieldStore(0, new int[8], new Object[8], true);
            int endGroupTag = (fieldNumber << 3) | 4;
            int nextDepth = depth + 1;
            // A top-level call passes depth 0, so groups may nest 99 levels before this throws.
            if (nextDepth >= 100) {
                throw new InvalidMessageException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
            }
            // Stops when nextFieldNumber returns Integer.MAX_VALUE, or when the nested call meets
            // an end-group tag and returns false.
            while (inputReader.nextFieldNumber() != Integer.MAX_VALUE && parseUnknownField(nextDepth, inputReader, group)) {
            }
            // The current tag must be this field's end-group tag, for example 44 for a group that
            // field 5 opened with tag 43.
            if (endGroupTag != inputReader.tag) {
                throw new InvalidMessageException("Protocol message end-group tag did not match expected tag.");
            }
            // The group is made immutable before it is stored in its parent.
            if (group.mutable) {
                group.mutable = false;
            }
            ((UnknownFieldStore) obj).storeField((fieldNumber << 3) | 3, group);
            return true;
        }
        if (wireType == 4) {
            // The end-group tag is not stored; the enclosing group checks it against its own field
            // number.
            return false;
        }
        if (wireType == 5) {
            inputReader.requireWireType(5);
            ((UnknownFieldStore) obj).storeField((fieldNumber << 3) | 5, Integer.valueOf(input.readFixed32()));
            return true;
        }
        // Wire types 6 and 7 are undefined and rejected.
        throw InvalidMessageException.invalidWireType();
    }
}
