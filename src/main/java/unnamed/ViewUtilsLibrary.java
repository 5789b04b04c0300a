package unnamed;

import static unnamed.ViewUtils.COMPLETING_WAITING_CHILDREN;
import static unnamed.ViewUtils.readFixed32;
import static unnamed.ViewUtils.readFixed64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Library pieces moved out of ViewUtils: kotlinx.coroutines' Empty states and start helpers,
 * Room's table-info reading and protobuf-lite's array decoder. Nothing in the app calls them;
 * see /work/helpers/java-left-out.txt.
 */
final class ViewUtilsLibrary {
    /**
     * Two shared instances, one for each value of the EmptyState flag.
     */
    public static final EmptyState EMPTY_INACTIVE = new EmptyState(false);

    public static final EmptyState EMPTY_ACTIVE = new EmptyState(true);

    /**
     * Column positions are looked up once by name before stepping. Every row the statement yields
     * adds one ForeignKeyInfo, with id and seq narrowed from long to int. The list then passes
     * through ApplicationUtils.markDirtyAndGet and CollectionOps.sorted. A statement with no rows
     * gives an empty list.
     */
    public static final List readForeignKeys(SqlStatement statement) {
        int iColumnIndex = CursorUtil.columnIndex(statement, "id");
        int iColumnIndex2 = CursorUtil.columnIndex(statement, "seq");
        int iColumnIndex3 = CursorUtil.columnIndex(statement, "from");
        int iColumnIndex4 = CursorUtil.columnIndex(statement, "to");
        ForeignKeyList sourceIds = new ForeignKeyList(10);
        while (statement.step()) {
            sourceIds.add(new ForeignKeyInfo((int) statement.getLong(iColumnIndex), (int) statement.getLong(iColumnIndex2), statement.getText(iColumnIndex3), statement.getText(iColumnIndex4)));
        }
        return CollectionOps.sorted(ApplicationUtils.markDirtyAndGet(sourceIds));
    }

    public static final PrioritizedItem readIndexInfo(SqlDatabase database, String indexName, boolean unique) {
        SqlStatement statement = database.rawQuery("PRAGMA index_xinfo(`" + indexName + "`)");
        PrioritizedItem info;
        try {
            int iColumnIndex = CursorUtil.columnIndex(statement, "seqno");
            int iColumnIndex2 = CursorUtil.columnIndex(statement, "cid");
            int iColumnIndex3 = CursorUtil.columnIndex(statement, "name");
            int iColumnIndex4 = CursorUtil.columnIndex(statement, "desc");
            if (iColumnIndex == -1 || iColumnIndex2 == -1 || iColumnIndex3 == -1 || iColumnIndex4 == -1) {
                info = null;
            } else {
                LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
                LinkedHashMap<Integer, String> orders = new LinkedHashMap<>();
                while (statement.step()) {
                    // SQLite reports a negative cid for index entries that are not table columns,
                    // such as the rowid, so only rows with a real column are kept.
                    if (((int) statement.getLong(iColumnIndex2)) >= 0) {
                        int i = (int) statement.getLong(iColumnIndex);
                        String string = statement.getText(iColumnIndex3);
                        // A desc value above 0 becomes "DESC" and anything else "ASC". For
                        // example, the row seqno 0, cid 2, name "a", desc 0 yields name "a" and
                        // order "ASC".
                        String str = statement.getLong(iColumnIndex4) > 0 ? "DESC" : "ASC";
                        linkedHashMap.put(i, string);
                        orders.put(i, str);
                    }
                }
                // Each map is ordered with an IndexComparator before its values are copied out
                // into a plain list of strings.
                Iterable iterable = CollectionOps.sortedWith(linkedHashMap.entrySet(), new IndexComparator(3));
                ArrayList<String> arrayList = new ArrayList<>(CollectionSizes.sizeOrDefault(iterable, 10));
                for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
                    arrayList.add((String) entry.getValue());
                }
                List listC0 = CollectionOps.toList(arrayList);
                Iterable iterable2 = CollectionOps.sortedWith(orders.entrySet(), new IndexComparator(4));
                ArrayList<String> arrayList2 = new ArrayList<>(CollectionSizes.sizeOrDefault(iterable2, 10));
                for (Map.Entry entry : (Iterable<Map.Entry>) iterable2) {
                    arrayList2.add((String) entry.getValue());
                }
                List listC02 = CollectionOps.toList(arrayList2);
                info = new PrioritizedItem(indexName, unique, listC0, listC02);
            }
        } catch (Throwable th) {
            // On any failure the statement is closed with the throwable passed along, and the
            // throwable is then rethrown.
            try {
                throw th;
            } finally {
                DeviceUtils.closeFinally(statement, th);
            }
        }
        // On the normal path, including the null result, the statement is closed once, with no
        // throwable.
        DeviceUtils.closeFinally(statement, null);
        return info;
    }

    /**
     * i is the tag already read: i >>> 3 is the field number and i & 7 the wire type. The value
     * starts at offset i2 and a group may extend up to i3. The decoded field is stored in fields,
     * and the offset just past it is returned.
     */
    public static int parseField(int i, byte[] bArr, int i2, int i3, UnknownFieldStore fields, ParseState state) throws InvalidProtocolException {
        // A field number of 0 is rejected. For example, tag 7 has field number 0, while tag 8 is
        // field 1 with a varint.
        if (i >>> 3 == 0) {
            ParseErrors.truncated("Protocol message contained an invalid tag (zero).");
            return 0;
        }
        // Wire type 0 is a varint, so tag 18 (binary 10010) would instead be field 2 with wire
        // type 2.
        int i4 = i & 7;
        if (i4 == 0) {
            int iReadVarint64 = readVarint64(bArr, i2, state);
            fields.storeField(i, state.longValue);
            return iReadVarint64;
        }
        if (i4 == 1) {
            fields.storeField(i, readFixed64(i2, bArr));
            return i2 + 8;
        }
        // Wire type 2 is a length-delimited field: first a varint length, then that many bytes.
        if (i4 == 2) {
            int iReadVarint32 = readVarint32(bArr, i2, state);
            int i5 = state.intValue;
            if (i5 < 0) {
                ParseErrors.truncated("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
                return 0;
            }
            if (i5 > bArr.length - iReadVarint32) {
                ParseErrors.truncated("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
                return 0;
            }
            // An empty field gets the shared ByteString.EMPTY and nothing is copied.
            if (i5 == 0) {
                fields.storeField(i, ByteString.EMPTY);
                return iReadVarint32;
            }
            fields.storeField(i, ByteString.copyFrom(bArr, iReadVarint32, i5));
            return iReadVarint32 + i5;
        }
        // Wire type 5 is a 4-byte fixed value. Wire types 4, 6 and 7 end here with an error.
        if (i4 != 3) {
            if (i4 != 5) {
                ParseErrors.truncated("Protocol message contained an invalid tag (zero).");
                return 0;
            }
            fields.storeField(i, readFixed32(i2, bArr));
            return i2 + 4;
        }
        // Builds the end-group tag for the same field by replacing the wire type with 4. For
        // example, start tag 27 (field 3) gives end tag 28.
        int i6 = (i & (-8)) | 4;
        UnknownFieldStore group = UnknownFieldStore.newInstance();
        // Depth is raised before the check, so the parse fails once nesting reaches 100 levels.
        if (++state.recursionDepth < 100) {
            int iReadVarint32_2 = 0;
            // Reads tags until the matching end-group tag appears or i3 is reached. Every field in
            // between is parsed recursively into the group.
            while (true) {
                if (i2 >= i3) {
                    break;
                }
                int iReadVarint322 = readVarint32(bArr, i2, state);
                iReadVarint32_2 = state.intValue;
                if (iReadVarint32_2 == i6) {
                    i2 = iReadVarint322;
                    break;
                }
                i2 = parseField(iReadVarint32_2, bArr, iReadVarint322, i3, group, state);
            }
            state.recursionDepth--;
            // The group is stored only if its end tag was found within the limit. Running out of
            // input first gives the failure below.
            if (i2 <= i3 && iReadVarint32_2 == i6) {
                fields.storeField(i, group);
                return i2;
            }
            ParseErrors.truncated("Failed to parse the message.");
            return 0;
        }
        ParseErrors.truncated("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
        return 0;
    }

    /**
     * Calls block with forwardingSubscriber2 first and forwardingSubscriber second. An exception
     * thrown by the block becomes a CompletedExceptionally result instead of escaping.
     */
    public static final Object runCoroutine(ForwardingSubscriber forwardingSubscriber, ForwardingSubscriber forwardingSubscriber2, Environment block) {
        Object completedExceptionally;
        try {
            MoonTimeUtil.checkFunctionType(2, block);
            completedExceptionally = block.invoke(forwardingSubscriber2, forwardingSubscriber);
        } catch (Throwable th) {
            completedExceptionally = new CompletedExceptionally(th, false);
        }
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        // When the block suspends, the suspension marker is handed back unchanged.
        if (completedExceptionally == obj) {
            return obj;
        }
        Object objProcessResult = forwardingSubscriber.processResult(completedExceptionally);
        // When the subscriber still waits on children, this also returns the suspension marker. An
        // exceptional final state rethrows its cause.
        if (objProcessResult == COMPLETING_WAITING_CHILDREN) {
            return obj;
        }
        if (objProcessResult instanceof CompletedExceptionally) {
            throw sneakyThrow(((CompletedExceptionally) objProcessResult).cause);
        }
        return unwrapResult(objProcessResult);
    }

    /**
     * The given schema must be a MessageSchema. The method parses into message, leaves message in
     * state.objectValue and returns the end offset the schema reports.
     */
    public static int parseNestedMessage(Object message, MessageFieldParser schema, byte[] bArr, int i, int i2, int i3, ParseState state) throws InvalidProtocolException {
        MessageSchema messageSchema = (MessageSchema) schema;
        if (++state.recursionDepth < 100) {
            int iT = messageSchema.parseMessage(message, bArr, i, i2, i3, state);
            state.recursionDepth--;
            state.objectValue = message;
            return iT;
        }
        ParseErrors.truncated("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
        return 0;
    }

    /**
     * Reads a non-packed repeated varint field whose first tag is already consumed. It keeps
     * reading while the next tag equals i, and returns the offset of the first tag that differs,
     * so the caller can read that tag again.
     */
    public static int readRepeatedInts(int i, byte[] bArr, int i2, int i3, RepeatedFieldList list, ParseState state) {
        IntList g = (IntList) list;
        int iReadVarint32 = readVarint32(bArr, i2, state);
        g.addInt(state.intValue);
        while (iReadVarint32 < i3) {
            int iReadVarint322 = readVarint32(bArr, iReadVarint32, state);
            if (i != state.intValue) {
                break;
            }
            iReadVarint32 = readVarint32(bArr, iReadVarint322, state);
            g.addInt(state.intValue);
        }
        return iReadVarint32;
    }

    /**
     * Same repeat-while-tag-matches loop as readRepeatedInts, but each element is a
     * length-prefixed message. Each message is a new instance, made immutable and then added to
     * list.
     */
    public static int parseRepeatedMessage(MessageFieldParser schema, int i, byte[] bArr, int i2, int i3, RepeatedFieldList list, ParseState state) throws InvalidProtocolException {
        GeneratedMessageLite f = schema.newInstance();
        int iParseNestedMessage = readNestedLength(f, schema, bArr, i2, i3, state);
        schema.makeImmutable(f);
        state.objectValue = f;
        list.add(f);
        while (iParseNestedMessage < i3) {
            int iReadVarint32 = readVarint32(bArr, iParseNestedMessage, state);
            if (i != state.intValue) {
                break;
            }
            GeneratedMessageLite f2 = schema.newInstance();
            iParseNestedMessage = readNestedLength(f2, schema, bArr, iReadVarint32, i3, state);
            schema.makeImmutable(f2);
            state.objectValue = f2;
            list.add(f2);
        }
        return iParseNestedMessage;
    }

    /**
     * The length varint is decoded inline, with one-byte lengths read directly. The length must
     * fit between the byte after the prefix and the limit i2. For example, prefix 0x03 at offset i
     * means the message occupies i+1 to i+3 and the method returns i+4.
     */
    public static int readNestedLength(Object message, MessageFieldParser schema, byte[] bArr, int i, int i2, ParseState state) throws InvalidProtocolException {
        int i3 = i + 1;
        int varint32Slow = bArr[i];
        if (varint32Slow < 0) {
            i3 = readVarint32Slow(varint32Slow, bArr, i3, state);
            varint32Slow = state.intValue;
        }
        int i4 = varint32Slow;
        if (i4 >= 0 && i4 <= i2 - i3) {
            if (++state.recursionDepth < 100) {
                int end = i3 + i4;
                schema.mergeFrom(message, bArr, i3, end, state);
                state.recursionDepth--;
                state.objectValue = message;
                return end;
            }
            ParseErrors.truncated("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
            return 0;
        }
        ParseErrors.truncated("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        return 0;
    }

    /**
     * A byte from 0 to 127 is the whole value. For example, 0x05 gives 5 and returns i+1. A byte
     * with its high bit set continues in readVarint32Slow.
     */
    public static int readVarint32(byte[] bArr, int i, ParseState state) {
        int i2 = i + 1;
        byte b = bArr[i];
        if (b >= 0) {
            state.intValue = b;
            return i2;
        }
        return readVarint32Slow(b, bArr, i2, state);
    }

    /**
     * Reads a length prefix, then varints until that many bytes are used, and the last varint must
     * end exactly there. For example, length 3 followed by 01 96 01 adds 1 and 150.
     */
    public static int readPackedInts(byte[] bArr, int i, RepeatedFieldList list, ParseState state) throws InvalidProtocolException {
        IntList g = (IntList) list;
        int iReadVarint32 = readVarint32(bArr, i, state);
        int i3 = state.intValue + iReadVarint32;
        while (iReadVarint32 < i3) {
            iReadVarint32 = readVarint32(bArr, iReadVarint32, state);
            g.addInt(state.intValue);
        }
        if (iReadVarint32 == i3) {
            return iReadVarint32;
        }
        ParseErrors.truncated("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        return 0;
    }

    /**
     * Returns the wrapped value when obj is a ResultWrapper holding a non-null value, and obj
     * itself otherwise.
     */
    public static final Object unwrapResult(Object obj) {
        ResultHolder resultHolder;
        if (obj instanceof ResultWrapper) {
            resultHolder = ((ResultWrapper) obj).value;
            return resultHolder != null ? resultHolder : obj;
        }
        return obj;
    }

    /**
     * Same length checks as wire type 2 in parseField, but the bytes are left in state.objectValue
     * instead of being stored in a field.
     */
    public static int readBytes(byte[] bArr, int i, ParseState state) throws InvalidProtocolException {
        int iReadVarint32 = readVarint32(bArr, i, state);
        int i2 = state.intValue;
        if (i2 < 0) {
            ParseErrors.truncated("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
            return 0;
        }
        if (i2 > bArr.length - iReadVarint32) {
            ParseErrors.truncated("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
            return 0;
        }
        if (i2 == 0) {
            state.objectValue = ByteString.EMPTY;
            return iReadVarint32;
        }
        state.objectValue = ByteString.copyFrom(bArr, iReadVarint32, i2);
        return iReadVarint32 + i2;
    }

    /**
     * Each byte adds its low 7 bits at the next shift of 7 until a byte with a clear high bit is
     * read. For example, AC 02 gives 44 + 2·128 = 300 and returns i+2.
     */
    public static int readVarint64(byte[] bArr, int i, ParseState state) {
        long j = bArr[i];
        int i2 = i + 1;
        if (j >= 0) {
            state.longValue = j;
            return i2;
        }
        int i3 = i + 2;
        byte b = bArr[i2];
        long j2 = (j & 127) | ((long) (b & 127) << 7);
        int shift = 7;
        while (b < 0) {
            b = bArr[i3];
            shift += 7;
            j2 |= (long) (b & 127) << shift;
            i3++;
        }
        state.longValue = j2;
        return i3;
    }

    /**
     * i is the first byte, already known to have its high bit set, and i2 points just after it.
     * Each of up to four further bytes adds 7 more bits, so 96 01 gives 22 | 128 = 150.
     */
    public static int readVarint32Slow(int i, byte[] bArr, int i2, ParseState state) {
        int i3 = i & 127;
        int i4 = i2 + 1;
        byte b = bArr[i2];
        if (b >= 0) {
            state.intValue = i3 | (b << 7);
            return i4;
        }
        int i5 = i3 | ((b & Byte.MAX_VALUE) << 7);
        int i6 = i4 + 1;
        byte b2 = bArr[i4];
        if (b2 >= 0) {
            state.intValue = i5 | (b2 << 14);
            return i6;
        }
        int i7 = i5 | ((b2 & Byte.MAX_VALUE) << 14);
        int i8 = i6 + 1;
        byte b3 = bArr[i6];
        if (b3 >= 0) {
            state.intValue = i7 | (b3 << 21);
            return i8;
        }
        int i9 = i7 | ((b3 & Byte.MAX_VALUE) << 21);
        int i10 = i8 + 1;
        byte b4 = bArr[i8];
        if (b4 >= 0) {
            state.intValue = i9 | (b4 << 28);
            return i10;
        }
        int i11 = i9 | ((b4 & Byte.MAX_VALUE) << 28);
        // Bits above 32 are dropped. Further continuation bytes, as in a 10-byte encoding of a
        // negative int, are skipped up to the first byte with a clear high bit.
        while (true) {
            int i12 = i10 + 1;
            if (bArr[i10] >= 0) {
                state.intValue = i11;
                return i12;
            }
            i10 = i12;
        }
    }

    // Rethrows a throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable, checked or not, is thrown as it
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
