/*
 * Counts bytes read from the underlying file stream against a budget set at construction. Both
 * read methods return -1 for end of stream once the budget reaches zero, even if the file has more
 * data.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// A wrapper around FileInputStream that limits how much data can be read from it.

public final class LimitedFileInputStream extends InputStream {
  public final FileInputStream fileStream;
  public long remaining;

  public LimitedFileInputStream(FileInputStream fileStream, long limit) {
    this.fileStream = fileStream;
    remaining = limit;
  }

  @Override
  public void close() throws IOException {
    super.close();
    fileStream.close();
    // With the budget at zero, any later read returns -1 without touching the closed file stream.
    remaining = 0;
  }

  @Override
  public int read(byte[] buffer, int offset, int count) throws IOException {
    if (remaining <= 0) {
      return -1;
    }
    // Clamping keeps a bulk read from passing the limit. With 10 remaining and count 4096, only 10
    // bytes are requested.
    count = (int) Math.min(count, remaining);
    int result = fileStream.read(buffer, offset, count);
    if (result != -1) {
      remaining -= result;
    }
    return result;
  }

  @Override
  public int read() throws IOException {
    if (remaining <= 0) {
      return -1;
    }
    // The budget drops before the read, so a read that hits end of file still uses up one unit.
    remaining--;
    return fileStream.read();
  }
}
