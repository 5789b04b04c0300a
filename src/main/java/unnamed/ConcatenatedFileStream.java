/*
 * Presents several files as one input stream, opening each File from the enumeration in turn and
 * closing the previous one. Reads move on to the next file whenever the current one is exhausted.
 * current is null once every file has been read or the stream is closed.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class ConcatenatedFileStream extends InputStream {
    public final Enumeration files;
    public FileInputStream current;

    /**
     * The first file is opened at once, so an empty enumeration gives a stream that reads −1
     * immediately. Elements must be File objects.
     */
    public ConcatenatedFileStream(Enumeration fenum) throws IOException {
        files = fenum;
        openNext();
    }

    public final void openNext() throws IOException {
        if (current != null)
            current.close();
        if (files.hasMoreElements())
            current = new FileInputStream((File) files.nextElement());
        else
            current = null;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        if (current != null) {
            current.close();
            current = null;
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        // With no open file, −1 is returned before the arguments are checked.
        if (current != null) {
            if (b == null)
                throw new NullPointerException();
            if (off < 0 || len < 0 || len > b.length - off)
                throw new IndexOutOfBoundsException();
            if (len == 0)
                return 0;
            do {
                // Any result that is not positive moves on to the next file instead of being
                // returned.
                int ret = current.read(b, off, len);
                if (ret > 0)
                    return ret;
                openNext();
            } while (current != null);
        }
        return -1;
    }

    @Override
    public final int read() throws IOException {
        while (current != null) {
            int b = current.read();
            if (b != -1)
                return b;
            openNext();
        }
        return -1;
    }
}
