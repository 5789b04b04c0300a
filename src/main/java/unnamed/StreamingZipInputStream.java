package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the local file headers of a zip archive one entry at a time and exposes the data of the
 * current entry through {@link #read(byte[], int, int)}.
 */
public final class StreamingZipInputStream extends FilterInputStream {
  public final ZipLocalHeaderReader entryParser;
  public boolean done;
  public boolean endOfArchive;
  public byte[] buffer;
  public long remaining;

  public StreamingZipInputStream(InputStream filterInputStream) {
    super(filterInputStream);
    this.entryParser = new ZipLocalHeaderReader();
    this.buffer = new byte[4096];
    this.done = false;
    this.endOfArchive = false;
  }

  /**
   * Skips what is left of the current entry and reads the next local file header. Once reading
   * has stopped, an entry without a name is returned.
   * @throws ZipFormatException if the entry's size marks a file bigger than 4GiB.
   */
  public final ZipEntryRecord getNextEntry() throws IOException {
    // Drains the unread data of the current entry, so the stream sits at the next header.
    if (remaining > 0) {
      do { } while (read(this.buffer, 0, this.buffer.length) != -1);
    }

    ZipEntryRecord result;
    if (!done && !endOfArchive) {
      // Length of the fixed part of a zip local file header.
      final int fixedHeaderLength = 30;
      // On a short read, reading stops and the entry is built from the partial header.
      if (!fillBuffer(fixedHeaderLength)) {
        done = true;
        result = entryParser.buildEntry();
      } else {
        result = entryParser.buildEntry();

        if (result.endOfArchive) {
          endOfArchive = true;
          return result;
        }

        // 4294967295 (0xFFFFFFFF) is the 32-bit size marker the zip format uses for entries too
        // large to fit.
        if (result.compressedSize == 4294967295L) {
          throw new ZipFormatException("Files bigger than 4GiB are not supported.");
        }

        final int filenameAndExtra = entryParser.headerEnd - 30;
        if (filenameAndExtra > buffer.length) {
          // Doubles until the name and extra field fit. For example, 4096 bytes with 9000 needed
          // grows to 16384. copyOf keeps the old contents.
          int doubleLen = buffer.length;
          while (doubleLen < filenameAndExtra) {
            doubleLen += doubleLen;
          }
          buffer = Arrays.copyOf(buffer, doubleLen);
        }

        if (fillBuffer(filenameAndExtra)) {
          result = entryParser.buildEntry();
          // read() then hands out exactly this many stored bytes, without decompressing.
          this.remaining = result.compressedSize;
        } else { // the name and extra field could not be read completely
          done = true;
          result = entryParser.buildEntry();
        }
      }
    } else {
      // Once reading has stopped, this is a placeholder with a null name and -1 sizes.
      result = new ZipEntryRecord(null, -1L, -1, false, false, null);
    }
    return result;
  }
  /**
   * Reads len bytes into the buffer and passes them to entryParser. Returns false if the stream
   * ended before len bytes were read.
   */
  public final boolean fillBuffer(int len) throws IOException {
    // Keeps reading until len bytes arrive, because the underlying stream may return fewer bytes
    // than asked for.
    int result = Math.max(0, super.read(buffer, 0, len));

    while (result != len) {
      int rest = len - result;
      int count = Math.max(0, super.read(buffer, result, rest));
      if (count == 0) {
        entryParser.readEntry(buffer, 0, result);
        return false;
      }
      result += count;
    }

    entryParser.readEntry(buffer, 0, len);
    return true;
  }

  /**
   * Reads from the current entry.
   * @return -1 once the current entry has been read or reading has stopped.
   */
  @Override
  public final int read(byte[] buffer, int offset, int byteCount) throws IOException {
    if ((remaining > 0) && !done) {
      // Capped at remaining, so a read never runs into the next header. The int cast is safe
      // because byteCount bounds the value.
      byteCount = Math.max(0, super.read(buffer, offset, (int) Math.min(remaining, byteCount)));
      remaining -= byteCount;

      // A read of zero bytes while data remains is treated as the end of the stream.
      if (byteCount == 0) {
        done = true;
        byteCount = 0;
      }

      return byteCount;
    } else {
      return -1;
    }
  }
  @Override
  public final int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }
}
