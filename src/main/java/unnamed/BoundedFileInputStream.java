/*
 * Wraps a file stream so that callers see end of input once a byte budget is used up, even if the
 * file holds more; every read draws down the shared remaining count.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads at most a given number of bytes from the underlying file stream. */
public final class BoundedFileInputStream extends InputStream {
    public final FileInputStream stream;
    public long remaining;

    public BoundedFileInputStream(FileInputStream stream, long remaining) {
        this.stream = stream;
        this.remaining = remaining;
    }

    @Override
    public final void close() throws IOException {
        super.close();

        stream.close();
        remaining = 0;
    }

    @Override
    public final int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }

        remaining--;
        return stream.read();
    }

    @Override
    public final int read(byte[] bs, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }

        // Clamping to remaining also keeps the cast within int range; for example, len 4096 with
        // 100 bytes left asks for at most 100 bytes.
        len = (int) Math.min(len, remaining);
        int count = stream.read(bs, off, len);

        if (count != -1) {
            remaining -= count;
        }

        return count;
    }
}
