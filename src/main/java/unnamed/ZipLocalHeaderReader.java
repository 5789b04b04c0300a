/*
 * Parses one ZIP local file header from bytes that may arrive in pieces. consume first appends
 * bytes to buffer until the 30-byte fixed part is present and decodes its fields once. It then
 * appends until the full header of 30 plus name plus extra bytes is there. takeEntry then returns
 * the header and resets the fields for the next one.
 */
package unnamed;

import java.util.Arrays;

public final class ZipLocalHeaderReader {
    public byte[] buffer = new byte[4096];
    public int bufferLength = 0;
    public int fileNameLength = -1;
    public long signature = -1L;
    public boolean invalidSignature = false;
    public int headerLength = 30;
    public long compressedSize = -1L;
    public int method = -1;
    public String fileName = null;

    /**
     * Returns how many bytes of this chunk finished the header, or -1 when all count bytes were
     * taken and the header is still incomplete.
     */
    public final int consume(byte[] input, int start, int count) {
        int fixedRead = fillBuffer(30, input, start, count);
        if (fixedRead != -1) {
            if (signature == -1L) {
                int low = ViewUtils.readUShort(0, buffer);
                signature = (ViewUtils.readUShort(2, buffer) << 16 | low) & 0xffffffffL;
                // local file header signature
                if (signature == 67324752L) {
                    invalidSignature = false;
                    // Offsets follow the local header layout: compressed size at 18–21, method at
                    // 8, and the name and extra lengths at 26 and 28.
                    int sizeLow = ViewUtils.readUShort(18, buffer);
                    compressedSize = (ViewUtils.readUShort(20, buffer) << 16 | sizeLow) & 0xffffffffL;
                    method = ViewUtils.readUShort(8, buffer);
                    fileNameLength = ViewUtils.readUShort(26, buffer);
                    int extraFieldLength = ViewUtils.readUShort(28, buffer);
                    int totalLength = fileNameLength + 30 + extraFieldLength;
                    headerLength = totalLength;
                    int currentLength = buffer.length;
                    // The buffer doubles until the header fits, so 4096 with a 5000-byte header
                    // becomes 8192; it is never shrunk afterwards.
                    if (currentLength < totalLength) {
                        do {
                            currentLength += currentLength;
                        } while (currentLength < totalLength);
                        buffer = Arrays.copyOf(buffer, currentLength);
                    }
                } else {
                    invalidSignature = true;
                }
            }
            // With an unrecognized signature, headerLength stays 30, so this call returns 0 and
            // only the fixed part is kept.
            int headerRead = fillBuffer(headerLength, input, start + fixedRead, count - fixedRead);
            if (headerRead != -1) {
                int consumed = fixedRead + headerRead;
                if (!invalidSignature && fileName == null) {
                    fileName = new String(buffer, 30, fileNameLength);
                }
                return consumed;
            }
        }
        return -1;
    }

    public final ZipEntryData takeEntry() {
        // An incomplete header yields an entry flagged true holding the bytes so far, and the
        // state is left as is so consume can continue.
        if (bufferLength < headerLength)
            return new ZipEntryData(
                    fileName,
                    compressedSize,
                    method,
                    true,
                    invalidSignature,
                    Arrays.copyOf(buffer, bufferLength)
            );
        byte[] copy = Arrays.copyOf(buffer, headerLength);
        ZipEntryData entry = new ZipEntryData(fileName, compressedSize, method,
                false, invalidSignature, copy);
        bufferLength = 0;
        fileNameLength = -1;
        signature = -1L;
        invalidSignature = false;
        headerLength = 30;
        compressedSize = -1L;
        method = -1;
        fileName = null;
        return entry;
    }

    /**
     * Fills buffer up to length bytes. It returns the count copied when length is reached, 0 if it
     * was already reached, and -1 if still short. Example: with 10 bytes buffered, length 30 and
     * count 50, it copies 20 and returns 20; with count 5 it copies 5 and returns -1.
     */
    public final int fillBuffer(int length, byte[] input, int start, int count) {
        int offset;
        if (bufferLength < length) {
            int copyLength = Math.min(count, length - bufferLength);
            System.arraycopy(input, start, buffer, bufferLength, copyLength);
            bufferLength += copyLength;
            offset = bufferLength < length ? -1 : copyLength;
        } else
            offset = 0;
        return offset;
    }
}
