/*
 * Holds static helpers for descriptors and byte streams. toSet and toCandidateArray turn
 * descriptors or a list into a set or an array. readFully fills an exact-size byte array from a
 * stream, and readLittleEndianLong decodes one on top of it. applyPatch checks a header and then
 * runs a stream of one-byte opcodes. Each opcode copies bytes either from the patch itself
 * (copyFromStream) or from a slice of the source archive (copyPatchBytes), and all of them share
 * one 16384-byte buffer. Every copy is checked against the bytes still allowed by
 * expectedWriteSize.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Library pieces moved out of DisplayUtils: kotlinx-serialization descriptor helpers, a merged
 * lambda instance, a little-endian stream reader and Play Core's patch applier. Nothing in the app
 * calls them; see /work/helpers/java-left-out.txt.
 */
final class DisplayUtilsLibrary {
    /**
     * Shared zero-length result, so an empty or null list does not allocate a new array each time.
     */
    public static final SerialDescriptor[] emptyArray = new SerialDescriptor[0];

    public static final LambdaGroup LAMBDA_GROUP = new LambdaGroup(7);

    /**
     * A SetDescriptor supplies its own set. Any other descriptor has its elements copied by index
     * into a HashSet, where duplicate elements collapse into one.
     */
    public static final Set toSet(SerialDescriptor descriptor) {
        if (descriptor instanceof SetDescriptor) {
            return ((SetDescriptor) descriptor).asSet();
        }
        HashSet<Object> result = new HashSet<>(descriptor.size());
        int size = descriptor.size();
        for (int i = 0; i < size; i++) {
            result.add(descriptor.elementAt(i));
        }
        return result;
    }

    /**
     * A single read may return fewer bytes than asked, so the loop keeps reading until length
     * bytes are in. A length of 0 returns an empty array without reading.
     */
    public static byte[] readFully(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (offset < length) {
            int bytesRead = stream.read(buffer, offset, length - offset);
            if (bytesRead < 0) {
                ErrorReporter.report(MathUtils.concatInt(length, "Not enough bytes to read: "));
                // At end of stream, callers get null rather than an exception and must check for
                // it.
                return null;
            }
            offset += bytesRead;
        }
        return buffer;
    }

    public static void applyPatch(VirtualSliceArchive source, InputStream patchStream, PatchOutputStream outputStream, long expectedWriteSize) throws IOException {
        // This one buffer is reused by every copy in the patch, and larger copies are done in
        // chunks of its size.
        byte[] buffer = new byte[16384];
        BufferedInputStream bufferedInput = new BufferedInputStream(patchStream, 4096);
        DataInputStream dataInput = new DataInputStream(bufferedInput);
        // readInt is big-endian. The version is a single byte, and -1 at end of stream also fails
        // the check.
        int magic = dataInput.readInt();
        if (magic != -771763713) {
            throw new PatchFormatException("Unexpected magic=".concat(String.format("%x", Integer.valueOf(magic))));
        }
        int version = dataInput.read();
        if (version != 4) {
            throw new PatchFormatException(MathUtils.concatInt(version, "Unexpected version="));
        }
        // totalWritten is used to compute remaining, so that no copy can push the output past
        // expectedWriteSize.
        long totalWritten = 0L;
        try {
            while (true) {
                long remaining = expectedWriteSize - totalWritten;
                // A patch that ends without a 0 opcode is an error, not a normal finish.
                int opcode = dataInput.read();
                if (opcode == -1) {
                    throw new IOException("Patch file overrun");
                }
                if (opcode == 0) {
                    break;
                }
                // Opcodes below 247 copy that many literal bytes from the patch itself
                if (opcode < 247) {
                    copyFromStream(buffer, dataInput, outputStream, opcode, remaining);
                    // For example, opcode 10 copies the next 10 patch bytes and adds 10 to
                    // totalWritten.
                    totalWritten += opcode;
                } else {
                    if (opcode == 247) {
                        // From here on, the opcode variable holds the copy length, so the shared
                        // totalWritten += opcode below adds the length, not the opcode value.
                        opcode = dataInput.readUnsignedShort();
                        copyFromStream(buffer, dataInput, outputStream, opcode, remaining);
                    } else if (opcode == 248) {
                        opcode = dataInput.readInt();
                        copyFromStream(buffer, dataInput, outputStream, opcode, remaining);
                    } else if (opcode == 249) {
                        int offset = dataInput.readUnsignedShort();
                        opcode = dataInput.read();
                        if (opcode == -1) {
                            throw new IOException("Unexpected end of patch");
                        }
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else if (opcode == 250) {
                        int offset = dataInput.readUnsignedShort();
                        opcode = dataInput.readUnsignedShort();
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else if (opcode == 251) {
                        int offset = dataInput.readUnsignedShort();
                        opcode = dataInput.readInt();
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else if (opcode == 252) {
                        int offset = dataInput.readInt();
                        opcode = dataInput.read();
                        if (opcode == -1) {
                            throw new IOException("Unexpected end of patch");
                        }
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else if (opcode == 253) {
                        int offset = dataInput.readInt();
                        opcode = dataInput.readUnsignedShort();
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else if (opcode == 254) {
                        int offset = dataInput.readInt();
                        opcode = dataInput.readInt();
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else if (opcode == 255) {
                        long offset = dataInput.readLong();
                        opcode = dataInput.readInt();
                        copyPatchBytes(buffer, source, outputStream, offset, opcode, remaining);
                    } else {
                        copyFromStream(buffer, dataInput, outputStream, opcode, remaining);
                    }
                    totalWritten += opcode;
                }
            }
        } finally {
            // Output is flushed on every exit, including when an exception ends the loop.
            outputStream.flush();
        }
    }

    public static void copyPatchBytes(byte[] buffer, VirtualSliceArchive source, PatchOutputStream outputStream, long offset, int length, long remaining) throws IOException {
        // Negative length is checked first, then negative offset, and only then the overrun
        // against remaining.
        if (length < 0) {
            throw new IOException("copyLength negative");
        }
        if (offset < 0) {
            throw new IOException("inputOffset negative");
        }
        if (length > remaining) {
            throw new IOException("Output length overrun");
        }
        try {
            // The slice covers length bytes starting at offset in the source, and the stream is
            // opened over its whole span.
            ArchiveSlice slice = new ArchiveSlice(source, offset, length);
            InputStream sliceStream;
            synchronized (slice) {
                sliceStream = slice.openStream(0L, slice.endOffset - slice.startOffset);
            }
            try {
                // The copy goes in chunks of at most 16384 bytes. For example, a length of 40000
                // is written as 16384, 16384 and then 7232.
                while (length > 0) {
                    int chunkSize = Math.min(length, 16384);
                    int readOffset = 0;
                    // A short read is retried until the chunk is full. Hitting end of stream first
                    // means the source is shorter than the requested range.
                    while (readOffset < chunkSize) {
                        int bytesRead = sliceStream.read(buffer, readOffset, chunkSize - readOffset);
                        if (bytesRead == -1) {
                            throw new IOException("truncated input stream");
                        }
                        readOffset += bytesRead;
                    }
                    outputStream.write(buffer, 0, chunkSize);
                    length -= chunkSize;
                }
            } catch (Throwable error) {
                try {
                    sliceStream.close();
                } catch (Throwable suppressed) {
                    error.addSuppressed(suppressed);
                }
                throw error;
            }
            sliceStream.close();
        } catch (EOFException exception) {
            throw new IOException("patch underrun", exception);
        }
    }

    /**
     * Literal bytes are taken straight from the patch stream, under the same length and overrun
     * checks as source copies.
     */
    public static void copyFromStream(byte[] buffer, DataInputStream inputStream, PatchOutputStream outputStream, int length, long remaining) throws IOException {
        if (length < 0) {
            throw new IOException("copyLength negative");
        }
        if (length > remaining) {
            throw new IOException("Output length overrun");
        }
        while (length > 0) {
            try {
                int chunkSize = Math.min(length, 16384);
                // readFully throws EOFException if the patch ends mid-chunk. That is turned into a
                // "patch underrun" IOException, without the cause attached.
                inputStream.readFully(buffer, 0, chunkSize);
                outputStream.write(buffer, 0, chunkSize);
                length -= chunkSize;
            } catch (EOFException exception) {
                throw new IOException("patch underrun");
            }
        }
    }

    /**
     * Byte i is added at bit position 8·i, so the first byte is the least significant. For
     * example, bytes 0x01 0x02 give 1 + (2 << 8) = 513. Up to 8 bytes fit in the long.
     */
    public static long readLittleEndianLong(InputStream input, int length) throws IOException {
        byte[] bytes = readFully(input, length);
        if (bytes == null) {
            // The null that readFully returns at end of stream is turned into an EOFException
            // here.
            throw new EOFException();
        }
        long result = 0;
        for (int i = 0; i < length; i++) {
            // Masking with 255 keeps a negative byte from sign-extending into the higher bits.
            result += (long) (bytes[i] & 255) << i * 8;
        }
        return result;
    }

    /**
     * A null or empty list gives the shared emptyArray. Otherwise toArray with a zero-length typed
     * array returns a new array of the list's size.
     */
    public static final SerialDescriptor[] toCandidateArray(List types) {
        if (types == null ||
                types.isEmpty()) {
            types = null;
        }
        if (types != null) {
            SerialDescriptor[] array = (SerialDescriptor[]) types.toArray(new SerialDescriptor[0]);
            return array != null ? array : emptyArray;
        }
        return emptyArray;
    }
}
