/*
 * Adapts a FileOutputStream to a plain OutputStream, passing each write and flush straight through
 * with no buffering of its own.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class WrappedFileOutputStream extends OutputStream {
    /**
     * The caller owns this stream and must close it, since close here never reaches it.
     */
    public final FileOutputStream fileStream;

    public WrappedFileOutputStream(FileOutputStream fileStream) {
        super();
        this.fileStream = fileStream;
    }

    @Override
    public void write(int value) throws IOException {
        fileStream.write(value);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        fileStream.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Offset and length pass through unchanged, so range checks and their exceptions come from
        // FileOutputStream.
        fileStream.write(bytes, offset, length);
    }

    @Override
    public void flush() throws IOException {
        fileStream.flush();
    }

    // The wrapped stream is left open.
    @Override
    public void close() {
    }
}
